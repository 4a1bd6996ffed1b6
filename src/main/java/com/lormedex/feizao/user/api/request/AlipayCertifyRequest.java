/*
 * Request parameters holding one content string in a public field.
 */
package com.lormedex.feizao.user.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class AlipayCertifyRequest extends BaseRequest {
    public String content;
}
