/*
 * Stand-in for the Android support library's ActivityCompat (android.support.v4), which the served
 * ARouter api 1.5.2 calls to start a routed screen. The app uses AndroidX; an Android build's
 * Jetifier would point these calls at androidx.core, as this class does.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Unlike the support library's ActivityCompat, this class does not extend ContextCompat, and it
 * offers only these two methods, each forwarding to androidx.
 */
public class ActivityCompat {
    public static void startActivity(Context context, Intent intent, Bundle options) {
        androidx.core.content.ContextCompat.startActivity(context, intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}
