/*
 * Request parameters with two public strings, params and key.
 */
package com.lormedex.feizao.user.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class ThirdPartyLoginRequest extends BaseRequest {
    public String params;
    public String key;
}
