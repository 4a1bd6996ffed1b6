/*
 * Request parameters holding one uid, set through setUid.
 */
package com.lormedex.feizao.user.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class AddBlackRequest extends BaseRequest {
    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
