/*
 * Compile-time build constants: a release build with debug off, version code 607 named "6.0.7",
 * patch code 0, and the analytics and push switches both on.
 */
package com.lormedex.social;

/**
 * 应用构建配置
 */
public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.huoshanzb.tv";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 607;
    public static final String VERSION_NAME = "6.0.7";
    public static final int PATCH_CODE = 0;
    public static final boolean ENABLE_ANALYTICS = true;
    public static final boolean ENABLE_PUSH = true;
}
