/*
 * Gson fills each field from the JSON key of the same name; a key missing from the answer leaves
 * its field null.
 */
package com.lormedex.feizao.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * Alipay data from the backend: an order's pay string for the Alipay SDK, or (alipay config) the
 * account authorization string.
 */
public class AlipayData {
    @SerializedName("orderInfo")
    public String orderInfo;
    @SerializedName("authInfo")
    public String authInfo;
}
