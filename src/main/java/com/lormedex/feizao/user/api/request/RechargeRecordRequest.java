/*
 * Request parameters holding a uid and an int visible, which is 0 until set.
 */
package com.lormedex.feizao.user.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class RechargeRecordRequest extends BaseRequest {
    public String uid;
    public int visible;
}
