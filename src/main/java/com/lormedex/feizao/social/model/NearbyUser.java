/*
 * Nearby-list entry holding only the user's uid as a string.
 */
package com.lormedex.feizao.social.model;

/**
 * A user in the nearby list.
 */
public class NearbyUser {
    public String uid;
}
