/*
 * Request whose only payload is pic, a picture file to send.
 */
package com.lormedex.feizao.live.model.http.request;

import java.io.File;

import tv.guojiang.core.network.request.BaseRequest;

public class AppraiseRequest extends BaseRequest {
    public File pic;
}
