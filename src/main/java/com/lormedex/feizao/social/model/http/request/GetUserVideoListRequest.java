/*
 * Paged request for recorderUid's videos, with entryType sent as an int.
 */
package com.lormedex.feizao.social.model.http.request;

import tv.guojiang.core.network.request.BaseRequest;

public class GetUserVideoListRequest extends BaseRequest {
    public int page;
    public String recorderUid;
    public int entryType;
}
