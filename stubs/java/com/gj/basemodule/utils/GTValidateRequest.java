// Stand-in for the project's wrapper of the captcha SDK (the human check the server asks for with
// errno "-300"). No captcha service is reachable, so the check can't be taken: the user is told so.
package com.gj.basemodule.utils;

import android.app.Activity;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class GTValidateRequest {

    private static final GTValidateRequest INSTANCE = new GTValidateRequest();

    public static GTValidateRequest getInstance() {
        return INSTANCE;
    }

    /** Starts the check on the activity, if it is still there. */
    public void validate(WeakReference<Activity> activityRef) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, "需要安全验证，验证服务暂不可用，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
