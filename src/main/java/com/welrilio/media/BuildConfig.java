package com.welrilio.media;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.welrilio.media";
  public static final String LIBRARY_PACKAGE_NAME = "com.welrilio.media";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  // Field from default config.
  public static final int VERSION_CODE = 6;
  // Field from default config.
  public static final String VERSION_NAME = "3.0";
}
