/*
 * Screen for editing the live room's welcome text, pre-filled from the "word" extra, with a "count
 * / 50" label that is refreshed on every edit. Save sends the text through
 * LiveRoomApi.updateRoomInfo as the second argument, with the other three left null. On success it
 * returns the text under RESULT_ROOM_WELCOME_WORD with RESULT_OK and finishes. Unlike the
 * room-name screen, save is never disabled and the only check on save is for empty or
 * whitespace-only text.
 */
package com.lormedex.social.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.live.manager.LiveRoomApi;
import com.lormedex.social.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import tv.guojiang.core.network.response.ApiResponse;
import tv.guojiang.core.util.ContextProvider;

public class EditRoomWelcomeWordActivity extends BaseFragmentActivity {

    private EditText wordEdit;
    private TextView countTip;
    /**
     * Created on each save tap and dismissed in onNext or onError of that request.
     */
    private AlertDialog progressDialog;

    /**
     * Intent extra key for the saved welcome text returned to a caller that used startForResult.
     */
    public static final String RESULT_ROOM_WELCOME_WORD = "result_room_welcome_word";
    /**
     * A request code callers may pass to startForResult, so they can match the reply in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 101;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_room_welcome_word;
    }

    @Override
    protected void initExtra(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        wordEdit = findViewById(R.id.et_bio);
        countTip = findViewById(R.id.tv_count_tip);

        initTitle();
    }

    @Override
    protected void setupListeners() {
        backLayout.setOnClickListener(new BackClickListener());
        titleText.setText(R.string.room_welcome_word);
        rightText.setText(R.string.save);
        rightLayout.setOnClickListener(new SaveWordClickListener());
        rightLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void initData() {
        // "word" is set only by startForResult; after start it is null, the field is empty and the
        // count is 0.
        String word = getIntent().getStringExtra("word");
        wordEdit.setText(word);
        int textCount = 0;
        if (word != null) {
            textCount = word.length();
        }
        // Counter shows the current length against 50, e.g. a 12-character welcome gives 12 and
        // 50.
        String formatLimitCount = getResources().getString(R.string.text_count, textCount,
                50);
        countTip.setText(formatLimitCount);

        wordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Consumes only real Enter key events; editor actions with a null KeyEvent fall
            // through to the default handling.
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // 回车换行事件
                return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        wordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts the whole field each time, so pasted or deleted ranges are reflected at
                // once.
                String text = wordEdit.getText().toString();
                String formatLimitCount = getResources().getString(R.string.text_count, text.length(),
                        50);
                countTip.setText(formatLimitCount);
            }

            // Left empty, so save stays enabled even when the field is cleared; the click handler
            // rejects empty text.
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 返回点击事件
     */
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    /**
     * “保存”点击事件
     */
    private class SaveWordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(FeizaoApp.appContext, "saveAutographModification");
            final String word = wordEdit.getText().toString();
            // Rejects empty and whitespace-only text such as "  " with a toast before any dialog
            // or request. There is no length check here, so the 50 in the counter is shown but not
            // enforced on save.
            if (word.length() <= 0 || TextUtils.isEmpty(word.trim())) {
                ContextProvider.showToast(R.string.social_input_content_first);
                return;
            }
            // Shown before subscribing so both callbacks can dismiss it.
            progressDialog = Utils.showProgress(EditRoomWelcomeWordActivity.this);
            // The subscription is disposed on ON_DESTROY, so a late reply does not touch a
            // destroyed activity.
            LiveRoomApi.getInstance().updateRoomInfo(null, word, null, null)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(EditRoomWelcomeWordActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<ApiResponse>() {
                        @Override
                        public void onNext(ApiResponse response) {
                            // Dismisses the dialog, hands the submitted text back with RESULT_OK
                            // and closes the screen.
                            progressDialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra(RESULT_ROOM_WELCOME_WORD, word);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onError(Throwable ex) {
                            // After the base observer's handling, only the dialog is closed; the
                            // screen stays open for another attempt.
                            super.onError(ex);
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Opens the screen without a "word" extra and without asking for a result.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, EditRoomWelcomeWordActivity.class);
        context.startActivity(starter);
    }

    /**
     * The caller receives the text in onActivityResult under RESULT_ROOM_WELCOME_WORD, matched by
     * requestCode, e.g. REQUEST_CODE.
     */
    public static void startForResult(final Activity activity, String word, int requestCode) {
        Intent starter = new Intent(activity, EditRoomWelcomeWordActivity.class);
        starter.putExtra("word", word);
        activity.startActivityForResult(starter, requestCode);
    }
}
