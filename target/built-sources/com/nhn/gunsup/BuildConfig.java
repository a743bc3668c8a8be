package com.nhn.gunsup;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nhn.gunsup";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.29.0";
  public static final int VERSION_CODE = 10333;
}
