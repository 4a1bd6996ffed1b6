/*
 * Request parameters holding one int type, which is 0 until set.
 */
package com.lormedex.feizao.user.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class RankUsersRequest extends BaseRequest {
    public int type;
}
