/*
 * Fixed customer-service values. The group ids are private and read only through the two methods,
 * which return the constants as they are.
 */
package com.gj.basemodule.common;

/**
 * Customer-service account settings: the app key and the two service groups (large customers get
 * their own group).
 */
public final class SobotConstants {
    public static final String SOBOT_CHAT_KEY = "YOUR_SOBOT_APP_KEY";
    private static final String LARGE_CUSTOMER_GROUP = "large_customer";
    private static final String NORMAL_CUSTOMER_GROUP = "official";

    private SobotConstants() {
    }

    public static String largeCustomerId() {
        return LARGE_CUSTOMER_GROUP;
    }

    public static String normalCustomerId() {
        return NORMAL_CUSTOMER_GROUP;
    }
}
