/*
 * Eager singleton: the one instance is made at class load, and the private constructor blocks any
 * others.
 */
package com.lormedex.feizao.social.api;

/**
 * Entry to the social (voice room) services; one instance for the app.
 */
public final class SocialManager {
    private static final SocialManager INSTANCE = new SocialManager();

    private SocialManager() {
    }

    public static SocialManager getInstance() {
        return INSTANCE;
    }
}
