/*
 * All fields are reference types, so any left null are not sent; through ApiClient.upload the
 * avatar File would become a file part.
 */
package com.lormedex.user.api.request;

import java.io.File;

import tv.guojiang.core.network.request.BaseRequest;

public class SocialEditRequest extends BaseRequest {
    public String value;
    public Integer gender;
    public String signature;
    public String location;
    public File avatar;
}
