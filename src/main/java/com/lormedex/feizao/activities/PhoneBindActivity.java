/*
 * Lets the user bind a mobile number in two steps. The get-code button validates the number, asks
 * RegisterApi to send a verification code, and then runs a 60-second countdown that keeps the
 * button disabled. The submit button validates both fields and calls bindMobile. A shared progress
 * dialog covers each request. A successful bind updates UserInfoConfig, posts BindSuccessEvent on
 * EventBus, sets RESULT_OK and finishes. One InputWatcher on both fields keeps the buttons'
 * enabled state in line with what has been typed.
 */
package com.lormedex.feizao.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.rx.ApiObserver;
import cn.lormedex.feizao.ui.dialog.DialogBuilder;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.user.api.RegisterApi;
import com.lormedex.user.api.bean.BindPhoneResponse;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import tv.guojiang.core.network.response.ApiResponse;
import tv.guojiang.core.util.ContextProvider;

/**
 * 绑定手机号页面<br/>
 */
public class PhoneBindActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Public request code that other screens can pass when starting this one for a result. A
     * successful bind returns RESULT_OK.
     */
    public static final int REQUEST_PHONE_BIND = 4098;

    public static final String EXTRA_IS_SKIP = "is_skip";
    
    private final int requestCode = 272;
    
    private EditText phoneInput, codeInput;
    private TextView getCodeButton, submitButton;
    
    private InputWatcher inputWatcher;
    private AlertDialog progressDialog;
    private UserApi userService;

    /**
     * Dialog built in initData. Its negative button closes the whole screen, while its positive
     * button only closes the dialog.
     */
    private DialogBuilder bindDialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_phone_bind_layout;
    }

    @Override
    protected void initViews() {
        phoneInput = findViewById(R.id.et_mobile_phone);
        codeInput = findViewById(R.id.et_verify_code);
        getCodeButton = findViewById(R.id.btn_get_code);
        submitButton = findViewById(R.id.btn_submit);
        initTitleBar();
    }

    @Override
    protected void initWidgets() {
        titleTextView.setText(R.string.bind_title);
        titleBackLayout.setOnClickListener(new BackClickListener());
    }
    
    @Override
    public void initData() {
        bindDialog = new DialogBuilder(this).builder();
        bindDialog.setMsg(getString(R.string.bind_dialog_msg));
        bindDialog.setNegativeButton(getString(R.string.bind_dialog_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindDialog.setPositiveButton(getString(R.string.bind_dialog_uncancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bindDialog.dismiss();
            }
        });
    }

    @Override
    protected void initMembersData(Bundle bundle) {
        userService = UserApi.getInstance();
    }
    
    @Override
    protected void setEventsListeners() {
        // One watcher serves both fields, since an edit to either one can change which buttons are
        // enabled.
        inputWatcher = new InputWatcher();
        
        getCodeButton.setOnClickListener(new GetCodeClickListener());
        submitButton.setOnClickListener(new SubmitClickListener());
        
        phoneInput.addTextChangedListener(inputWatcher);
        codeInput.addTextChangedListener(inputWatcher);
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog so its window does not outlive the activity.
        dismissProgress();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard from both inputs when the screen is paused.
        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(phoneInput);
        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(codeInput);
    }

    private void showProgress() {
        // Creates the dialog only when none is held, so a request started while one is showing
        // does not stack a second dialog.
        if (progressDialog == null) {
            progressDialog = Utils.showProgress(this);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Cleared after dismissal so the next showProgress builds a fresh dialog.
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the right title-text id is handled, by closing the screen. Any other id is ignored.
        switch (v.getId()) {
            case R.id.rlRightText:
                finish();
                break;
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /********************************** Inter,InnerClass Listener START *****************************/
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
    
    private class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // All whitespace is stripped before the checks, so "123 4567 8901" becomes
            // "12345678901" and passes the 11-character minimum. The code is used exactly as
            // typed.
            final String mobileNum = phoneInput.getText().toString().replaceAll("\\s+", "");
            String verifyCode = codeInput.getText().toString();
            // Checks run in this order: empty number, empty code, number under 11 characters, code
            // under 6 characters. The first failure shows its toast and stops.
            if (Utils.isStrEmpty(mobileNum)) {
                ContextProvider.showToast(R.string.input_mobile);
                return;
            }
            if (Utils.isStrEmpty(verifyCode)) {
                ContextProvider.showToast(R.string.input_verify_code);
                return;
            }
            if (mobileNum.length() < 11) {
                ContextProvider.showToast(R.string.invalid_mobile);
                return;
            }
            if (verifyCode.length() < 6) {
                ContextProvider.showToast(R.string.invalid_verify_code);
                return;
            }
            showProgress();
            // Only the code is passed to bindMobile. The mobile number saved on success is taken
            // from the response.
            RegisterApi.getInstance().bindMobile(verifyCode).as(AutoDispose.autoDisposable(
					AndroidLifecycleScopeProvider.from(PhoneBindActivity.this, Lifecycle.Event.ON_DESTROY))).subscribe(new ApiObserver<BindPhoneResponse>() {

                @Override
                public void onSuccess(BindPhoneResponse data) {
                    dismissProgress();
                    UserInfoConfig.getInstance().updateMobile(data.mobile);
                    UserInfoConfig.getInstance().updateRecordMobile(true);
                    ContextProvider.showToast(R.string.bind_phone_success);
                    // Other screens learn of the bind through this event, and the calling screen
                    // through RESULT_OK.
                    EventBus.getDefault().post(new BindSuccessEvent());
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    // The default handler runs first, then the progress dialog is closed so the
                    // form can be used again.
                    dismissProgress();
                }
            });
        }
        
    }
    
    /**
     * Empty marker event posted on the default EventBus after a successful bind.
     */
    public static class BindSuccessEvent {
        
    }
    
    private class GetCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final String mobileNum = phoneInput.getText().toString().replaceAll("\\s+", "");
            if (Utils.isStrEmpty(mobileNum)) {
                ContextProvider.showToast(R.string.input_mobile);
                // Focus returns to the number field so it can be corrected.
                phoneInput.requestFocus();
                return;
            }
            if (mobileNum.length() < 11) {
                ContextProvider.showToast(R.string.invalid_mobile);
                phoneInput.requestFocus();
                return;
            }
            
            showProgress();
            RegisterApi.getInstance().sendVerifyCode(mobileNum).as(AutoDispose.autoDisposable(
					AndroidLifecycleScopeProvider.from(PhoneBindActivity.this, Lifecycle.Event.ON_DESTROY))).subscribe(new ApiObserver<ApiResponse>() {

                @Override
                public void onSuccess(ApiResponse data) {
                    dismissProgress();
                    // The countdown starts only after the server has accepted the send request.
                    startCountdown();
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    dismissProgress();
                }
            });
        }
    }
    
    private void startCountdown() {
        int limit = 60;
        // interval(0, 1 s) emits 0, 1, 2 and so on, starting at once. take(61) stops after 0..60,
        // and mapping each value to 60 minus it gives 60 down to 0, so the label counts from 60 to
        // 0 seconds before onComplete restores it. doOnSubscribe disables the button before the
        // first tick, and observeOn moves the updates to the main thread because interval emits on
        // a background scheduler.
        Observable.interval(0, 1, TimeUnit.SECONDS).take(limit + 1).map(value -> remainingSeconds(limit, value)).doOnSubscribe(PhoneBindActivity.this::disableGetCode).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(
				AndroidLifecycleScopeProvider.from(PhoneBindActivity.this, Lifecycle.Event.ON_DESTROY))).subscribe(new Observer<Long>() {

			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
            public void onNext(Long value) {
                getCodeButton.setText(String.format("请稍等%d秒", value));
            }
            
            @Override
            public void onError(Throwable e) {
                
            }
            
            @Override
            public void onComplete() {
                // Restores the idle label and re-enables the button once the last value, 0, has
                // been shown.
                getCodeButton.setSelected(false);
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.get_verify_code);
            }

        });
    }
    
    private static Long remainingSeconds(int limit, Long value) throws Exception {
        // For a limit of 60 and a tick of 15, this gives 45.
        return limit - value;
    }

    private void disableGetCode(Disposable disposable) throws Exception {
        getCodeButton.setEnabled(false);
    }
    
    private void updateSubmitState() {
        // Raw text is checked, so a field holding only spaces still counts as filled. The stricter
        // checks happen in SubmitClickListener.
        boolean enabled = !TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(codeInput.getText());
        if (enabled) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }
    
    class InputWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {

            // The label test stops typing from re-enabling the button during the countdown, since
            // the "请稍等…秒" label lacks that substring. Otherwise the button is enabled only when
            // the trimmed number has 11 or more characters.
            if (getCodeButton.getText().toString().trim().contains("获取") && phoneInput.getText().toString().trim().length() >= 11) {
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setEnabled(false);
            }
            updateSubmitState();

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }
    /********************************** Inter,InnerClass Listener END *****************************/

}
