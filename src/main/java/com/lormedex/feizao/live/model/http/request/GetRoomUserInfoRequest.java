/*
 * Request naming a user by mid and uid, inside the room rid.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.guojiang.core.network.request.BaseRequest;

public class GetRoomUserInfoRequest extends BaseRequest {
    public String mid;
    public String uid;
    public String rid;
}
