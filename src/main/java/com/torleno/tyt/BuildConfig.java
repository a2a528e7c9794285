package com.torleno.tyt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.torleno.tyt";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 2025112101;
    public static final String VERSION_NAME = "2.1.0";
    public static final String UTSVersion = "41344137354645";
    public static final String OAK = "YOUR_APP_KEY";
}
