/*
 * Request parameters holding one status string, set only through setStatus.
 */
package com.lormedex.feizao.user.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class FollowMsgRequest extends BaseRequest {
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }
}
