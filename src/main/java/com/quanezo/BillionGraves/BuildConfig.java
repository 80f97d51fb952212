package com.quanezo.BillionGraves;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.quanezo.BillionGraves";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 163;
  public static final String VERSION_NAME = "5.6.3";
  // Field from build type: release
  public static final boolean USE_DEV = false;
}
