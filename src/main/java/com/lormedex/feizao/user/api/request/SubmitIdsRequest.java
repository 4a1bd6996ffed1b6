/*
 * Request parameters holding one ids string in a public field.
 */
package com.lormedex.feizao.user.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class SubmitIdsRequest extends BaseRequest {
    public String ids;
}
