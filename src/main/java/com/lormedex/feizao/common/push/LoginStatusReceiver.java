/*
 * Keeps the presence socket in step with the sign-in state each time the login-change broadcast
 * arrives.
 */
package com.lormedex.feizao.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gj.basemodule.login.LoginManager;
import com.lormedex.feizao.common.OnlineTimerManager;

/**
 * Hears the app's "login_status_change_action": after a sign-in the presence socket connects,
 * after a sign-out it disconnects.
 */
public class LoginStatusReceiver extends BroadcastReceiver {
    public static final String ACTION = "login_status_change_action";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's extras are not read; the state comes from LoginManager when the broadcast
        // is received, so a repeated broadcast only repeats connect or disconnect.
        if (LoginManager.getInstance().loggedIn) {
            OnlineTimerManager.getInstance().connect();
        } else {
            OnlineTimerManager.getInstance().disconnect();
        }
    }
}
