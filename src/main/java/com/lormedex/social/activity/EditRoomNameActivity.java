/*
 * Screen for renaming the live room, pre-filled from the "name" extra, with a live "count / 30"
 * label that is refreshed on every edit. Save stays disabled while the field is empty. Tapping
 * save checks the text and sends it through LiveRoomApi.updateRoomInfo as the only non-null field.
 * On success it returns the name to the caller under RESULT_ROOM_NAME with RESULT_OK and closes.
 * Callers that need the new name must open it with startForResult, because start passes no name
 * and expects no result.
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
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.social.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import tv.guojiang.core.network.response.ApiResponse;
import tv.guojiang.core.util.ContextProvider;

public class EditRoomNameActivity extends BaseFragmentActivity {

    private EditText nameEdit;
    private TextView countTip;
    /**
     * Created on each save tap just before the request is sent, and dismissed in either onNext or
     * onError.
     */
    private AlertDialog progressDialog;

    /**
     * Intent extra key under which the saved name is returned to the activity that called
     * startForResult.
     */
    public static final String RESULT_ROOM_NAME = "result_room_name";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_room_name;
    }

    @Override
    protected void initExtra(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        nameEdit = findViewById(R.id.et_bio);
        countTip = findViewById(R.id.tv_count_tip);

        initTitle();
    }

    @Override
    protected void setupListeners() {
        backLayout.setOnClickListener(new BackClickListener());
        titleText.setText(R.string.room_name);
        rightText.setText(R.string.save);
        rightLayout.setOnClickListener(new SaveNameClickListener());
        rightLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void initData() {
        // The "name" extra is set only by startForResult; when the screen is opened through start
        // it is null, the field stays empty and the counter starts at 0.
        String name = getIntent().getStringExtra("name");
        nameEdit.setText(name);
        int textCount = 0;
        if (name != null) {
            textCount = name.length();
        }
        // The counter is the current length against a fixed 30, so a starting name of "Lobby"
        // shows 5 and 30.
        String formatLimitCount = getResources().getString(R.string.text_count, textCount,
                30);
        countTip.setText(formatLimitCount);
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Consumes the event only when it is a real Enter key press; IME actions that arrive
            // with a null KeyEvent return false and get the editor's default handling.
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // 回车换行事件
                return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the whole field again rather than the changed range, so the count is right
                // after paste or delete too, e.g. deleting 2 of 7 characters shows 5.
                String text = nameEdit.getText().toString();
                String formatLimitCount = getResources().getString(R.string.text_count, text.length(),
                        30);
                countTip.setText(formatLimitCount);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an empty field disables save; whitespace-only text keeps it enabled and is
                // rejected by the save listener instead.
                if (editable.length() <= 0) {
                    rightLayout.setEnabled(false);
                } else {
                    rightLayout.setEnabled(true);
                }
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
    private class SaveNameClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(FeizaoApp.appContext, "saveAutographModification");
            final String name = nameEdit.getText().toString();
            // Whitespace-only text fails the trim check, so "   " (length 3) shows the "input
            // content first" toast and no request is sent.
            if (name.length() <= 0 || TextUtils.isEmpty(name.trim())) {
                ContextProvider.showToast(R.string.social_input_content_first);
                return;
            }
            // The 30-character limit is enforced here, not by the counter; a 31-character name
            // shows a toast and nothing is sent.
            if (name.length() > 30) {
                ContextProvider.showToast("名称最长30个字");
                return;
            }
            // The progress dialog is shown before subscribing so both callbacks below can dismiss
            // it.
            progressDialog = com.lormedex.feizao.common.Utils.showProgress(EditRoomNameActivity.this);
            // Only the name argument is set; the other three are null. The subscription is bound
            // to ON_DESTROY, so it is disposed if the screen is destroyed before the reply
            // arrives.
            com.lormedex.feizao.live.manager.LiveRoomApi.getInstance().updateRoomInfo(name, null, null, null)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(EditRoomNameActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<ApiResponse>() {
                        @Override
                        public void onNext(ApiResponse response) {
                            // Dismisses before finish so the dialog is not left attached to a
                            // closing activity, then returns the exact text that was validated.
                            progressDialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra(RESULT_ROOM_NAME, name);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onError(Throwable ex) {
                            // Runs the base observer's error handling, then dismisses the dialog
                            // but keeps the screen open, so the user can edit and save again.
                            super.onError(ex);
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Opens the screen with no "name" extra and no request code, so the caller never receives the
     * saved name.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, EditRoomNameActivity.class);
        context.startActivity(starter);
    }

    /**
     * The caller gets the new name in onActivityResult under RESULT_ROOM_NAME, with the
     * requestCode it passed here.
     */
    public static void startForResult(final Activity activity, String name, int requestCode) {
        Intent starter = new Intent(activity, EditRoomNameActivity.class);
        starter.putExtra("name", name);
        activity.startActivityForResult(starter, requestCode);
    }
}
