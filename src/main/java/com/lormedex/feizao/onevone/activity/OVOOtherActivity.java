package com.lormedex.feizao.onevone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** Another user's page (the user's id for now). */
public class OVOOtherActivity extends Activity {
    public static final String EXTRA_UID = "uid";

    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, OVOOtherActivity.class).putExtra(EXTRA_UID, uid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("ID: " + getIntent().getStringExtra(EXTRA_UID));
        setContentView(view);
    }
}
