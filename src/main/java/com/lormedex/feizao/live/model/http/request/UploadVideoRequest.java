/*
 * Request whose single field is mid, set before a video upload call.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.guojiang.core.network.request.BaseRequest;

public class UploadVideoRequest extends BaseRequest {
    public String mid;
}
