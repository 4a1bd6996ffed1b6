/*
 * Single public int field, status, which is 0 until set.
 */
package com.lormedex.feizao.social.model;

/**
 * Today's sign-in state: status 1 = already signed.
 */
public class SignState {
    public int status;
}
