/*
 * Request parameters with strings mid, code and altCode, an int type and a file.
 */
package com.lormedex.feizao.user.api.request;

import java.io.File;

import tv.guojiang.core.network.request.BaseRequest;

public class UploadImageRequest extends BaseRequest {
    public String mid;
    public String code;
    public String altCode;
    public int type;
    public File file;
}
