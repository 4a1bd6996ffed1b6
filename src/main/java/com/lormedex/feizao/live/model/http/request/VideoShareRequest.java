/*
 * Request sharing a video identified by code, with an int share type.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.guojiang.core.network.request.BaseRequest;

public class VideoShareRequest extends BaseRequest {
    public String code;
    public int type;
}
