/*
 * Request parameters holding one status string, set only through setStatus.
 */
package com.lormedex.feizao.user.model;

import tv.guojiang.core.network.request.BaseRequest;

public class UserDisturbRequest extends BaseRequest {
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }
}
