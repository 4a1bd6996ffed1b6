// Stand-in for the project's Rong IM wrapper (com.gj.rong): a conversation to open with its peer's user info.
package com.gj.rong.bean;

import com.gj.basemodule.db.model.IMUserInfo;

import io.rong.imlib.model.Conversation;

public class RongModel {

    public final Conversation conversation;
    public final IMUserInfo userInfo;

    public RongModel(Conversation conversation, IMUserInfo userInfo) {
        this.conversation = conversation;
        this.userInfo = userInfo;
    }
}
