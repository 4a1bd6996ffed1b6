/*
 * Request parameters holding one params string, set only through setParams.
 */
package com.lormedex.feizao.user.model;

import tv.guojiang.core.network.request.BaseRequest;

public class CoinPayRequest extends BaseRequest {
    private String params;

    public void setParams(String params) {
        this.params = params;
    }
}
