/*
 * Request parameters holding one int status, which is 0 until set.
 */
package com.lormedex.feizao.user.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class DirectPkSwitchRequest extends BaseRequest {
    public int status;
}
