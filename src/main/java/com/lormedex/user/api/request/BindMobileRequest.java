/*
 * Its one field, code, is the call's only parameter; url only addresses the call.
 */
package com.lormedex.user.api.request;

import tv.guojiang.core.network.request.BaseRequest;

/** Binds the number the last code was sent to, proven by that code. */
public class BindMobileRequest extends BaseRequest {
    public String code;
}
