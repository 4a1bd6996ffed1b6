package com.lormedex.feizao.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import cn.jpush.android.api.JPushInterface;

import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.login.LoginManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.push.LoginStatusReceiver;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.user.api.RegisterApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.guojiang.core.network.response.ApiResponse;
import tv.guojiang.core.util.ContextProvider;

/**
 * Sign-in: phone number and password. On success the user is signed in the way registration
 * leaves them (login flag, user id, push alias, user info), then the screen returns RESULT_OK, or
 * opens the main screen when nobody waits for a result. "Register" opens Register2Activity, whose
 * success ends sign-in the same way.
 */
public class LoginActivity extends BaseFragmentActivity {
    private static final int REQUEST_REGISTER = 1;

    private EditText mobileField;
    private EditText passwordField;
    private AlertDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        mobileField = findViewById(R.id.login_et_mobile);
        passwordField = findViewById(R.id.login_et_password);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.login_btn_submit).setOnClickListener(v -> submit());
        findViewById(R.id.login_tv_register).setOnClickListener(
                v -> startActivityForResult(new Intent(this, Register2Activity.class), REQUEST_REGISTER));
    }

    private void submit() {
        String mobile = mobileField.getText().toString().trim();
        String password = passwordField.getText().toString();
        if (mobile.isEmpty()) {
            ContextProvider.showToast(R.string.input_mobile);
            return;
        }
        if (password.isEmpty()) {
            ContextProvider.showToast(R.string.login_input_password);
            return;
        }
        progressDialog = Utils.showProgress(this);
        RegisterApi.getInstance().login(mobile, password)
                .as(AutoDispose.<ApiResponse>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        LoginManager.getInstance().setLoggedIn(true);
                        String uid = UserPrefs.getInstance().get("uid");
                        UserInfoConfig.getInstance().updateUserId(uid);
                        JPushInterface.setAliasAndTags(LoginActivity.this, uid, null, null);
                        fetchUserInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgress();
                    }
                });
    }

    private void fetchUserInfo() {
        UserApi.getInstance().getUserInfoConfig()
                .as(AutoDispose.<UserInfoConfig>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onSuccess(UserInfoConfig info) {
                        dismissProgress();
                        if (getIntent().getBooleanExtra("reportFlag", false)) {
                            OperationHelper.build().onEvent("LoginSuccessful");
                        }
                        Intent intent = new Intent(LoginStatusReceiver.ACTION);
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        signedIn();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgress();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            signedIn();
        }
    }

    private void signedIn() {
        if (getCallingActivity() == null) {
            startActivity(new Intent(this, CalMainActivity.class));
        }
        setResult(RESULT_OK);
        finish();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
