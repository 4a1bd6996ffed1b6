package com.common.config.app;

/**
 * Settings of this build: the distribution channel (8 = the social edition, which has its own login
 * screen).
 */
public class AppConfig2 {
    private static final AppConfig2 INSTANCE = new AppConfig2();

    public int channelId;

    public static AppConfig2 getInstance() {
        return INSTANCE;
    }
}
