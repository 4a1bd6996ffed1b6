package com.lormedex.feizao;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.lormedex.feizao.common.OnlineTimerManager;
import com.lormedex.feizao.common.RouteTable;
import com.lormedex.feizao.common.push.AppForegroundChecker;
import com.lormedex.feizao.common.push.LoginStatusReceiver;
import com.lormedex.feizao.common.push.ServerConfig;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import tv.guojiang.core.util.ContextProvider;

/**
 * The application: keeps the application context that the rest of the app reads.
 */
public class FeizaoApp extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        RouteTable.init(this);
        ContextProvider.init(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        // Presence and push: the socket connects once the backend's config is in (if signed in), and
        // again on each sign-in.
        registerActivityLifecycleCallbacks(new AppForegroundChecker());
        OnlineTimerManager.getInstance().setContext(this);
        IntentFilter login = new IntentFilter(LoginStatusReceiver.ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(new LoginStatusReceiver(), login, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new LoginStatusReceiver(), login);
        }
        ServerConfig.load(() -> OnlineTimerManager.getInstance().connect());
    }
}
