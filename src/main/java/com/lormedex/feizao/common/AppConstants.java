/*
 * Holds app-wide constants in static nested groups that cannot be instantiated; Keys holds the
 * string the coin-pay key is derived from.
 */
package com.lormedex.feizao.common;

/**
 * App-wide constants.
 */
public final class AppConstants {
    private AppConstants() {
    }

    public static final class Keys {
        private Keys() {
        }

        /**
         * Secret the coin-pay key is derived from. The app's real secret is not in the repository;
         * this is a stand-in value shared with the backend stand-in.
         */
        public static final String COIN_PAY_KEY = "coin-pay-secret";
    }
}
