/*
 * Holds the data part of the bind call's answer, which bindMobile emits.
 */
package com.lormedex.user.api.bean;

/**
 * Answer of binding a phone number: the number now bound to the account.
 */
public class BindPhoneResponse {
    public String mobile;
}
