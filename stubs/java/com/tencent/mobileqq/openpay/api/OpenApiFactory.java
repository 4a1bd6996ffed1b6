// Stand-in for the QQ wallet SDK (com.tencent.mobileqq.openpay): QQ is never present here, so no
// QQ wallet payment can be made.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

public final class OpenApiFactory {
    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(Context context, String appId) {
        // Always answers false and ignores both arguments, unlike the QQ wallet SDK, whose handle
        // checks whether QQ is installed.
        return () -> false;
    }
}
