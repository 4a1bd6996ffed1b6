// Stand-in for the project's Rong IM wrapper (com.gj.rong): the private-chat screen. With no IM server it only
// shows whom the conversation is with (title, else target id, else emptyTitle()).
package com.gj.rong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gj.rong.bean.RongModel;

public class RongConversationActivity extends AppCompatActivity {

    private static final String EXTRA_TARGET_ID = "targetId";
    private static final String EXTRA_TITLE = "title";

    public static void start(Context context, RongModel model) {
        start(context, RongConversationActivity.class, model.conversation.getTargetId(),
                model.conversation.getConversationTitle());
    }

    /** Opens page (this screen or one built on it) on the conversation with targetId, titled title. */
    protected static void start(Context context, Class<? extends RongConversationActivity> page, String targetId,
                                String title) {
        Intent intent = new Intent(context, page);
        intent.putExtra(EXTRA_TARGET_ID, targetId);
        intent.putExtra(EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The title when neither a title nor a target id is given; null here. */
    protected String emptyTitle() {
        return null;
    }

    /** The extra name, else the same parameter of the link rong://<package>/conversation/<type>?targetId=..&title=.. */
    private String extra(String name) {
        Uri link = getIntent().getData();
        String value = getIntent().getStringExtra(name);
        return value == null && link != null ? link.getQueryParameter(name) : value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = extra(EXTRA_TITLE);
        if (TextUtils.isEmpty(title)) {
            title = extra(EXTRA_TARGET_ID);
        }
        if (TextUtils.isEmpty(title) && emptyTitle() != null) {
            title = emptyTitle();
        }
        setTitle(title);
        TextView view = new TextView(this);
        view.setText(title);
        setContentView(view);
    }
}
