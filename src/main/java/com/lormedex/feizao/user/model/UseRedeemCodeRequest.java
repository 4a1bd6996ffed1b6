/*
 * Request parameters holding one code string in a public field.
 */
package com.lormedex.feizao.user.model;

import tv.guojiang.core.network.request.BaseRequest;

public class UseRedeemCodeRequest extends BaseRequest {
    public String code;
}
