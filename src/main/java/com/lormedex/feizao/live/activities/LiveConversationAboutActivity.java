/*
 * Picks a conversation target and title from whichever source is given and hands both to the
 * inherited starter. It overrides emptyTitle to return this app's string resource.
 */
package com.lormedex.feizao.live.activities;

import android.content.Context;

import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.RongModel;
import com.huoshanzb.tv.R;
import com.lormedex.feizao.live.model.LiveRoomModeratorBean;

/**
 * Private messages opened from a live room: the conversation with a user, with the room's anchor, or
 * (neither given) the empty message page. The IM service itself is not part of this app, so the
 * page shows whom the conversation is with.
 */
public class LiveConversationAboutActivity extends RongConversationActivity {

    public static void start(Context context, RongModel rongModel, LiveRoomModeratorBean moderator) {
        String targetId = null;
        String title = null;
        // A rong model takes precedence over the moderator when both are given. With neither, the
        // target and title stay null.
        if (rongModel != null) {
            targetId = rongModel.conversation.getTargetId();
            title = rongModel.conversation.getConversationTitle();
        } else if (moderator != null) {
            targetId = moderator.uid;
            title = moderator.nickname;
        }
        start(context, LiveConversationAboutActivity.class, targetId, title);
    }

    @Override
    protected String emptyTitle() {
        return getString(R.string.conversation_empty);
    }
}
