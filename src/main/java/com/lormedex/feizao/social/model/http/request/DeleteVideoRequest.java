/*
 * Request naming the video to delete by its videoId string.
 */
package com.lormedex.feizao.social.model.http.request;

import tv.guojiang.core.network.request.BaseRequest;

public class DeleteVideoRequest extends BaseRequest {
    public String videoId;
}
