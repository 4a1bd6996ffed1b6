// Stand-in for the UnionPay payment plugin (com.unionpay): the plugin is never installed here, so
// startPay answers PLUGIN_NOT_FOUND and nothing is paid.
package com.unionpay;

import android.content.Context;

public final class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    private UPPayAssistEx() {
    }

    /** Starts paying the order tn; PLUGIN_VALID when the plugin took it. */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
