package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lormedex.social.R;

/**
 * The room's star ranking. Room info carries no star figures yet, so it shows the room it ranks.
 */
public class SocialLiveRankActivity extends Activity {

    public static void start(Context context, String rid) {
        context.startActivity(new Intent(context, SocialLiveRankActivity.class).putExtra("EXTRA_RID", rid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(String.format(getString(R.string.user_id), getIntent().getStringExtra("EXTRA_RID")));
        setContentView(text);
    }
}
