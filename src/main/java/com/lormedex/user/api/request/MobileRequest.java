/*
 * Its one field, mobile, is the only parameter sendVerifyCode sends.
 */
package com.lormedex.user.api.request;

import tv.guojiang.core.network.request.BaseRequest;

/** Asks for a verification code sent by SMS to this number. */
public class MobileRequest extends BaseRequest {
    public String mobile;
}
