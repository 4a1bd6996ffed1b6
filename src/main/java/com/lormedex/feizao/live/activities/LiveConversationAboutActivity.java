package com.lormedex.feizao.live.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gj.rong.bean.RongModel;
import com.huoshanzb.tv.R;
import com.lormedex.feizao.live.model.LiveRoomModeratorBean;

/**
 * Private messages opened from a live room: the conversation with a user, with the room's anchor, or
 * (neither given) the empty message page. The IM service itself is not part of this app, so the
 * page shows whom the conversation is with.
 */
public class LiveConversationAboutActivity extends AppCompatActivity {
    public static final String EXTRA_TARGET_ID = "extra_target_id";
    public static final String EXTRA_TITLE = "extra_title";

    public static void start(Context context, RongModel rongModel, LiveRoomModeratorBean moderator) {
        Intent intent = new Intent(context, LiveConversationAboutActivity.class);
        if (rongModel != null) {
            intent.putExtra(EXTRA_TARGET_ID, rongModel.conversation.getTargetId());
            intent.putExtra(EXTRA_TITLE, rongModel.conversation.getConversationTitle());
        } else if (moderator != null) {
            intent.putExtra(EXTRA_TARGET_ID, moderator.uid);
            intent.putExtra(EXTRA_TITLE, moderator.nickname);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (TextUtils.isEmpty(title)) {
            title = getIntent().getStringExtra(EXTRA_TARGET_ID);
        }
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.conversation_empty);
        }
        setTitle(title);
        TextView view = new TextView(this);
        view.setText(title);
        setContentView(view);
    }
}
