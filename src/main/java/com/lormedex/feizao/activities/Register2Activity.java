/*
 * Runs the registration step that collects a nickname, password and sex. It checks them locally,
 * then calls the register API. On success it marks the session logged in, saves the uid into the
 * user config and sets it as the push alias. It then loads the user info config, broadcasts a
 * login-status intent and finishes with RESULT_OK. One progress dialog is shared by the register
 * and config callbacks, and both subscriptions are disposed at ON_DESTROY.
 */
package com.lormedex.feizao.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import cn.jpush.android.api.JPushInterface;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.DialogUtils;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.push.LoginStatusReceiver;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.ui.device.PhoneUtils;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.user.api.RegisterApi;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.login.LoginManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.utils.ActivityUtils;
import com.gj.basemodule.utils.ClickUtils;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.guojiang.core.log.LogUtils;
import tv.guojiang.core.network.response.ApiResponse;
import tv.guojiang.core.util.ContextProvider;

/**
 * 填写基本信息
 */

public class Register2Activity extends BaseFragmentActivity {

    private TextView titleView;
    private RelativeLayout backLayout;
    private EditText nicknameField;
    private EditText passwordField;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private TextView submitButton;
    private LinearLayout maleLayout, femaleLayout;
    /**
     * Set in initData; notifyLoginAndFinish uses it to load the user info config.
     */
    private UserApi userManager;
    /**
     * Created on each valid submit; every success and error callback dismisses it only if it is
     * still showing, so a second dismiss does nothing.
     */
    private AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page-view event is logged before super.onCreate.
        OperationHelper.build().onEvent("PersonalInformationPageOfRegistration");
        // Set before super.onCreate, so the flag already holds true while the base class's
        // onCreate runs.
        preCreateFlag = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register2;
    }

    @Override
    protected void initViews() {
        nicknameField = findViewById(R.id.register2_et_nickname);
        passwordField = findViewById(R.id.register2_et_password);
        maleRadio = findViewById(R.id.register2_rb_male);
        femaleRadio = findViewById(R.id.register2_rb_female);
        submitButton = findViewById(R.id.register2_btn_submit);

        maleLayout= findViewById(R.id.register2_ll_male);
        femaleLayout= findViewById(R.id.register2_ll_female);
        initTitleBar();
    }

    @Override
    protected void initTitleBar() {
        titleView= findViewById(R.id.tvTitle);
        backLayout= findViewById(R.id.rlBack);
        initTitleText();
    }

    @Override
    protected void initTitleText() {
        titleView.setText(R.string.register);
    }

    @Override
    public void onBackPressed() {
        // The back title button also ends here, so both ways out call prepareExit before the
        // default back handling.
        ActivityUtils.prepareExit(this);
        super.onBackPressed();
    }

    @Override
    protected void setListeners() {
        SexClickListener sexClickListener = new SexClickListener();//专门监听点击事件
        femaleLayout.setOnClickListener(sexClickListener);//设置事件监听器
        maleLayout.setOnClickListener(sexClickListener);
        submitButton.setOnClickListener(new SubmitClickListener());
        backLayout.setOnClickListener(new BackClickListener());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userManager = UserApi.getInstance();
    }



    @Override
    public void onAfterInit() {

    }

    /**
     * Loads the user info config. The broadcast, RESULT_OK and finish happen only when that call
     * succeeds. On error the dialog is dismissed and the activity stays open.
     */
    private void notifyLoginAndFinish() {
        userManager.getUserInfoConfig()
                .as(AutoDispose.<UserInfoConfig>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onSuccess(UserInfoConfig userInfoModel) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        Intent intent = new Intent(LoginStatusReceiver.ACTION);
                        // Setting the package sends the login-status broadcast only to receivers
                        // in this app.
                        intent.setPackage(getApplicationContext().getPackageName());
                        getApplicationContext().sendBroadcast(intent);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    private class BackClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            onBackPressed();
        }

    }

    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // All whitespace is removed before the check. For example, " Li  Lei " becomes
            // "LiLei", which is 5 characters and passes the 2 to 10 rule.
            String nickname = nicknameField.getText().toString().replaceAll("\\s+","");
            String password = passwordField.getText().toString();
            // On Huawei devices at API 27 or above, the keyboard is hidden from the password field
            // before any check runs.
            if (PhoneUtils.isHuawei() && Build.VERSION.SDK_INT >= 27) {
                LogUtils.debug("Register2Activity", "phone is huawei, hide keyboard");
                KeyboardUtil.hideKeyboard(passwordField);
            }
            // matches() must cover the whole string, so an 11-character nickname fails, and so
            // does a 1-character one.
            if (!nickname.matches(".{2,10}")){
                ContextProvider.showToast(R.string.please_input_nickname);
                nicknameField.requestFocus();
                return;
            }
            // Both bounds are inclusive. A password is accepted only if its length is from
            // Constants.PWD_MIN_LENGHT to 16, so a 17-character password is rejected here.
            if (password.length() < Constants.PWD_MIN_LENGHT || password.length() > 16) {
                getString(R.string.a_userinfo_pwd_length_limit, Constants.PWD_MIN_LENGHT, 16);
                passwordField.requestFocus();
                ContextProvider.showToast(ClickUtils.isAudioVersion() ? R.string.password_new_rule_tip_audio : R.string.password_new_rule_tip);
                return;
            }
            // The format check from DialogUtils.isValidPassword runs only when
            // ClickUtils.isAudioVersion() is false.
            if (!DialogUtils.isValidPassword(password) && !ClickUtils.isAudioVersion()) {
                ContextProvider.showToast(ClickUtils.isAudioVersion() ? R.string.password_new_rule_tip_audio : R.string.password_new_rule_tip);
                return;
            }
            // Sex must be chosen, and SexClickListener is what sets the radios.
            if (!maleRadio.isChecked() && !femaleRadio.isChecked()) {
                ContextProvider.showToast(R.string.a_userinfo_sex_selected);
                return;
            }
            progressDialog = Utils.showProgress(Register2Activity.this);
            RegisterApi.getInstance().register(
                    password,
                    nickname,
                    null,
                    maleRadio.isChecked() ? 1 : 2
            ).as(AutoDispose.<ApiResponse>autoDisposable(AndroidLifecycleScopeProvider.from(Register2Activity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<ApiResponse>() {
                        @Override
                        public void onSuccess(ApiResponse apiResponse) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // Login state is set before the uid is read, so later steps see a
                            // logged-in session.
                            LoginManager.getInstance().setLoggedIn(true);

                            // The uid comes from UserPrefs, not from the response body. The same
                            // value goes to UserInfoConfig and to the push alias.
                            String uid = UserPrefs.getInstance().get("uid");
                            UserInfoConfig.getInstance().updateUserId(uid);

                            JPushInterface.setAliasAndTags(Register2Activity.this, uid, null, null);

                            // This call only starts the config request and returns. The success
                            // toast and the event below run at once, and the activity finishes
                            // later in that request's callback.
                            notifyLoginAndFinish();

                            ContextProvider.showToast(R.string.register_success);
                            OperationHelper.build().onEvent("RegisterSuccessful");
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
        }
    }

    private class SexClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Taps land on the surrounding layouts, not the radios. Each branch sets one radio and
            // clears the other, so at most one stays checked.
            if (v.getId() == R.id.register2_ll_male) {
                maleRadio.setChecked(true);
                femaleRadio.setChecked(false);
            } else if (v.getId() == R.id.register2_ll_female) {
                femaleRadio.setChecked(true);
                maleRadio.setChecked(false);
            }
            // This toast is shown on every tap, whichever sex was picked.
            ContextProvider.showToast(R.string.a_userinfo_input_sex_not_modify);
        }
    }
}
