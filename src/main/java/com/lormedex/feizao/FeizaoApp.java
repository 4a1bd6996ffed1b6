package com.lormedex.feizao;

import android.app.Application;
import android.content.Context;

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
        ContextProvider.init(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
