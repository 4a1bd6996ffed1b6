// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): WeChat is never present here, so
// pay, authorize and follow requests can't be made.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        // Always answers false and ignores both arguments, unlike the WeChat SDK, whose handle
        // checks whether WeChat is installed.
        return () -> false;
    }
}
