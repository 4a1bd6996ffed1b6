/*
 * Collects a typed reason and posts it with the report type and the reported id to /user/report.
 * onCreate reads both values from the intent and wires the submit button. submit() checks the
 * reason, builds a ReportRequest inside an Rx chain and posts it through ApiClient. Only a
 * successful response shows a toast, sets RESULT_OK and closes the screen.
 */
package com.lormedex.feizao.activities;

import android.os.Bundle;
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
 * Report a user or a room: the reason typed here is sent to the backend; the screen closes with
 * RESULT_OK once the report is taken. Its openers (ActivityJumpUtil.reportUser's callers) hand it the
 * report type (Constants.COMMON_REPORT_TYPE_*) under EXTRA_RID and the reported id under EXTRA_NICKNAME.
 */
public class ReportActivity extends AppCompatActivity {
    public static final String EXTRA_NICKNAME = "extra_nickname";
    public static final String EXTRA_RID = "extra_rid";
    public static final String REPORT_USER = "/user/report";

    private String type;
    private String target;
    private EditText reasonEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        type = getIntent().getStringExtra(EXTRA_RID);
        target = getIntent().getStringExtra(EXTRA_NICKNAME);
        ((TextView) findViewById(R.id.report_title)).setText(getString(R.string.report_title, target));
        reasonEdit = findViewById(R.id.report_reason);
        findViewById(R.id.report_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String reason = reasonEdit.getText().toString().trim();
        // A blank or whitespace-only reason, after trim(), shows a toast and sends nothing.
        if (reason.isEmpty()) {
            ContextProvider.showToast(R.string.report_reason_empty);
            return;
        }
        // The request is built inside the chain, so each subscription makes a fresh one from the
        // captured reason and the type and target read in onCreate.
        Observable.fromCallable(() -> {
            ReportRequest req = new ReportRequest();
            req.url = ApiUrls.getUrl(REPORT_USER);
            req.type = type;
            req.target = target;
            req.reason = reason;
            return req;
        })
                .flatMap(ApiClient::postResponse)
                .compose(new SchedulerTransformer<>())
                .subscribe(new ApiObserver<ApiResponse>() {
                    // Only onSuccess is overridden here, so a failed post leaves the screen open
                    // with the typed reason still in place for another try.
                    @Override
                    public void onSuccess(ApiResponse response) {
                        ContextProvider.showToast(R.string.report_success);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * Carries the url set in submit() plus the three report fields; all are filled before the
     * request is posted.
     */
    static class ReportRequest extends BaseRequest {
        String type;
        String target;
        String reason;
    }
}
