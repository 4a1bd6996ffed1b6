/*
 * Eagerly created singleton whose two public fields are set elsewhere and read as build settings;
 * both start at 0.
 */
package com.common.config.app;

/**
 * Settings of this build: the distribution channel (8 = the social edition, which has its own login
 * screen) and its mode (4 = avatars drawn as page backgrounds are loaded as backgrounds).
 */
public class AppConfig2 {
    private static final AppConfig2 INSTANCE = new AppConfig2();

    public int channelId;
    public int mode;

    public static AppConfig2 getInstance() {
        return INSTANCE;
    }
}
