/*
 * These are the form fields for signIn; a null headPic is dropped, but the primitive sex is always
 * sent.
 */
package com.lormedex.user.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class RegisterRequest extends BaseRequest {
    public String password;
    public String nickname;
    public String headPic;
    /** 1 male, 2 female. */
    public int sex;
}
