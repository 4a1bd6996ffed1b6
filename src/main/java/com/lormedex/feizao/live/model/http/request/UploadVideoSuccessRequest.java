/*
 * Request reporting a finished upload with its code, the file's URL and the cover.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.guojiang.core.network.request.BaseRequest;

public class UploadVideoSuccessRequest extends BaseRequest {
    public String mid;
    public String code;
    public String fileUrl;
    public String cover;
}
