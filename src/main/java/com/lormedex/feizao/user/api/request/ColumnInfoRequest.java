/*
 * Request parameters holding one columns string in a public field.
 */
package com.lormedex.feizao.user.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class ColumnInfoRequest extends BaseRequest {
    public String columns;
}
