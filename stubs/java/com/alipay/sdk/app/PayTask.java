// Stand-in for the Alipay SDK (com.alipay.sdk): payment. No payment service is reachable here, so
// every order ends unpaid (resultStatus 4000, "order payment failed").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Pays orderInfo; answers resultStatus ("9000" = paid), result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // This returns at once and shows nothing, whereas the SDK blocks while its payment screen
        // is open.
        return refused("payment service unavailable");
    }

    /** The answer to every request: resultStatus 4000, no result, memo. */
    static Map<String, String> refused(String memo) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", memo);
        return result;
    }
}
