// Stand-in for the project's Rong IM wrapper (com.gj.rong): the private-chat screen. With no IM server it only
// shows whom the conversation is with (title, else target id).
package com.gj.rong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.gj.rong.bean.RongModel;

public class RongConversationActivity extends Activity {

    private static final String EXTRA_TARGET_ID = "targetId";
    private static final String EXTRA_TITLE = "title";

    public static void start(Context context, RongModel model) {
        Intent intent = new Intent(context, RongConversationActivity.class);
        intent.putExtra(EXTRA_TARGET_ID, model.conversation.getTargetId());
        intent.putExtra(EXTRA_TITLE, model.conversation.getConversationTitle());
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
        setTitle(title);
        TextView view = new TextView(this);
        view.setText(title);
        setContentView(view);
    }
}
