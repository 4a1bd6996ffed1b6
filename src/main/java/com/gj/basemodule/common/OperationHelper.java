/*
 * Stateless wrapper: build() returns a new instance each time, and onEvent sends through the
 * analytics agent with the application context.
 */
package com.gj.basemodule.common;

import android.text.TextUtils;

import com.lormedex.feizao.FeizaoApp;
import com.umeng.analytics.MobclickAgent;

/**
 * Analytics: reports a named event (with optional values, joined as its label) to Umeng.
 */
public final class OperationHelper {

    private OperationHelper() {
    }

    public static OperationHelper build() {
        return new OperationHelper();
    }

    public void onEvent(String eventId, String... values) {
        if (values.length == 0) {
            MobclickAgent.onEvent(FeizaoApp.appContext, eventId);
        } else {
            // The values are joined with underscores into one label; for example, ("gift", "3")
            // gives "gift_3".
            MobclickAgent.onEvent(FeizaoApp.appContext, eventId, TextUtils.join("_", values));
        }
    }
}
