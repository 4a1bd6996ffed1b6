/*
 * Request parameters holding one uid in a public field.
 */
package com.lormedex.feizao.user.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class ReceivedGiftsRequest extends BaseRequest {
    public String uid;
}
