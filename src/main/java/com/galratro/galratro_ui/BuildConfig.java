package com.galratro.galratro_ui;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.galratro.galratro_ui";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "3.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.galratro.galratro_ui";
}
