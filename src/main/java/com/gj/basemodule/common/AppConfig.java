/*
 * Lazily created, synchronized singleton that mixes backend-sent values, kept only in memory, with
 * device flags loaded from SharedPreferences in the constructor. Each update method sets the field
 * first and then writes just that key with apply(), which stores asynchronously, so the field is
 * what to read afterwards. prefs() is looked up from the application context on every call, so
 * that context must be set before the first getInstance.
 */
package com.gj.basemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormedex.feizao.FeizaoApp;

/**
 * The app's settings: values the backend's app config hands out (appType, banTime, bindMobile,
 * os, showSign, usermodel_base, medals) and flags this device keeps (push switch, "new" dots, the day the
 * fans-medal popup was last shown), saved in SharedPreferences "app_config".
 */
public final class AppConfig {
    /**
     * Null until the first getInstance; after that, the one object for the process.
     */
    private static AppConfig instance;

    /** Build variant of the app (7 = the audio variant: page background, no group title). */
    public int appType;
    /** Length of a chat ban, seconds. */
    public int banTime;
    /** The user must bind a phone before speaking. */
    public boolean bindMobile;
    /** "host:port" of the long-connection server. */
    public String os;
    /** Show the daily sign-in prompt. */
    public boolean showSign;
    /** Prefix of the user-model image addresses (medals). */
    public String usermodel_base;
    /** The medals by id (picture and width / height rate); null until the config has come. */
    public java.util.Map<String, com.gj.basemodule.model.MedalConfigSampleBean> medals;

    public boolean isReceiverPush;
    public boolean isShowPkPoint;
    public boolean isHostShowRecordPoint;
    public boolean isShowPushQualityPoint;
    public String fansMedalShowDate;

    private AppConfig() {
        SharedPreferences p = prefs();
        // Each flag defaults to true until its update method stores false.
        isReceiverPush = p.getBoolean("isReceiverPush", true);
        isShowPkPoint = p.getBoolean("isShowPkPoint", true);
        isHostShowRecordPoint = p.getBoolean("isHostShowRecordPoint", true);
        isShowPushQualityPoint = p.getBoolean("isShowPushQualityPoint", true);
        // Null means no popup date has ever been stored.
        fansMedalShowDate = p.getString("fansMedalShowDate", null);
    }

    /**
     * synchronized keeps two threads from building two instances on first use.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return FeizaoApp.appContext.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public void updateIsReceiverPush(boolean on) {
        isReceiverPush = on;
        prefs().edit().putBoolean("isReceiverPush", on).apply();
    }

    public void updateIsPkPoint(boolean show) {
        isShowPkPoint = show;
        prefs().edit().putBoolean("isShowPkPoint", show).apply();
    }

    public void updateIsHostRecordPoint(boolean show) {
        isHostShowRecordPoint = show;
        prefs().edit().putBoolean("isHostShowRecordPoint", show).apply();
    }

    public void updateIsShowPushQuality(boolean show) {
        isShowPushQualityPoint = show;
        prefs().edit().putBoolean("isShowPushQualityPoint", show).apply();
    }

    /**
     * The date is stored as given. Passing null removes the key, which reads back as null on the
     * next start.
     */
    public void updateFansMedalShowDate(String date) {
        fansMedalShowDate = date;
        prefs().edit().putString("fansMedalShowDate", date).apply();
    }
}
