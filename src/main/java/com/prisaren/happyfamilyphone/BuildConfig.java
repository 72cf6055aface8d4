package com.prisaren.happyfamilyphone;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.prisaren.happyfamilyphone";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "M32";
  public static final int VERSION_CODE = 1077;
  public static final String VERSION_NAME = "5.3.3";
}
