/*
 * Calling equalsIgnoreCase on the constant means a null MANUFACTURER returns false instead of
 * throwing.
 */
package com.lormedex.feizao.ui.device;

import android.os.Build;

/**
 * Facts about the device.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
