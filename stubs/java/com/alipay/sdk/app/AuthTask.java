// Stand-in for the Alipay SDK (com.alipay.sdk): account authorization. No Alipay service is
// reachable here, so every request is refused (resultStatus 4000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    /** Authorizes with authInfo; answers resultStatus ("9000" = granted), result and memo. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        // Both arguments are ignored, so no loading dialog or Alipay screen appears, as it would
        // with the SDK.
        return PayTask.refused("authorization service unavailable");
    }
}
