package com.lormedex.feizao.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gj.basemodule.common.Constants;
import com.gj.basemodule.login.LoginManager;
import com.huoshanzb.tv.R;
import com.lormedex.feizao.common.DailySignChecker;
import com.lormedex.feizao.common.push.ServerConfig;
import com.lormedex.feizao.fragments.FollowingAnchorsFragment;

/**
 * The main screen and launcher: it hosts the Following tab; clicking the tab again scrolls its
 * list to the top and refreshes it.
 */
public class CalMainActivity extends AppCompatActivity {

    public static final String EXTRA_TAB = "extra_tab";
    private static final String TAG_FOLLOWING = "following";
    private final DailySignChecker signChecker = new DailySignChecker();

    public static void start(Activity activity, int tab) {
        Intent intent = new Intent(activity, CalMainActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cal_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mainContainer, new FollowingAnchorsFragment(), TAG_FOLLOWING)
                    .commitNow();
        }
        findViewById(R.id.tvMainTab).setOnClickListener(v -> {
            FollowingAnchorsFragment following =
                    (FollowingAnchorsFragment) getSupportFragmentManager().findFragmentByTag(TAG_FOLLOWING);
            if (following != null) {
                following.onTabClickAgain();
            }
        });
        findViewById(R.id.tvMainLogin).setOnClickListener(v -> startActivityForResult(
                new Intent(this, LoginActivity.class), Constants.REQUEST_CODE_LOGIN));
        findViewById(R.id.tvMainSettings).setOnClickListener(
                v -> startActivity(new Intent(this, MsgSettingsActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sign-in is offered while nobody is signed in.
        findViewById(R.id.tvMainLogin).setVisibility(LoginManager.getInstance().isLogin() ? View.GONE : View.VISIBLE);
        // The daily sign-in prompt is offered to a signed-in user once the config (showSign) is in.
        if (LoginManager.getInstance().isLogin()) {
            ServerConfig.load(() -> signChecker.showSign(this));
        }
    }
}
