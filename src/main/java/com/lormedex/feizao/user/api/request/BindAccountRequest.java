/*
 * Request parameters with four public strings: token, openId, platform and nickname.
 */
package com.lormedex.feizao.user.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class BindAccountRequest extends BaseRequest {
    public String token;
    public String openId;
    public String platform;
    public String nickname;
}
