/*
 * signIn posts this as the form fields mobile and password, leaving out any that are null.
 */
package com.lormedex.user.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class LoginRequest extends BaseRequest {
    public String mobile;
    public String password;
}
