package com.lormedex.feizao.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gj.basemodule.api.ApiUrls;
import com.huoshanzb.tv.R;
import com.lormedex.feizao.common.http.ApiClient;
import com.lormedex.feizao.common.rx.ApiObserver;

import io.reactivex.Observable;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.ApiResponse;
import tv.guojiang.core.rx.SchedulerTransformer;
import tv.guojiang.core.util.ContextProvider;

/**
 * Report a user: the reason typed here is sent to the backend; the screen closes with RESULT_OK once
 * the report is taken.
 */
public class ReportActivity extends AppCompatActivity {
    public static final String EXTRA_NICKNAME = "extra_nickname";
    public static final String EXTRA_RID = "extra_rid";
    public static final String REPORT_USER = "/user/report";

    private String rid;
    private EditText reasonEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        rid = getIntent().getStringExtra(EXTRA_RID);
        String nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        ((TextView) findViewById(R.id.report_title)).setText(getString(R.string.report_title,
                TextUtils.isEmpty(nickname) ? rid : nickname));
        reasonEdit = findViewById(R.id.report_reason);
        findViewById(R.id.report_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String reason = reasonEdit.getText().toString().trim();
        if (reason.isEmpty()) {
            ContextProvider.showToast(R.string.report_reason_empty);
            return;
        }
        Observable.fromCallable(() -> {
            ReportRequest req = new ReportRequest();
            req.url = ApiUrls.getUrl(REPORT_USER);
            req.rid = rid;
            req.reason = reason;
            return req;
        })
                .flatMap(ApiClient::postResponse)
                .compose(new SchedulerTransformer<>())
                .subscribe(new ApiObserver<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        ContextProvider.showToast(R.string.report_success);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    static class ReportRequest extends BaseRequest {
        String rid;
        String reason;
    }
}
