package com.lormedex.social;

/**
 * 应用权限配置
 */
public final class AppPermissions {

    /**
     * 推送权限配置
     */
    public static final class PushPermissions {

        /**
         * 极光推送权限
         */
        public static final String JPUSH_MESSAGE = "com.huoshanzb.tv.permission.JPUSH_MESSAGE";

        /**
         * 小米推送权限
         */
        public static final String MIPUSH_RECEIVE = "com.huoshanzb.tv.permission.MIPUSH_RECEIVE";

        /**
         * Bridge权限
         */
        public static final String ANDPERMISSION_BRIDGE = "com.huoshanzb.tv.andpermission.bridge";
    }
}
