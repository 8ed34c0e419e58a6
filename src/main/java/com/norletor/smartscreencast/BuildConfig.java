package com.norletor.smartscreencast;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.norletor.smartscreencast";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "am40Dev";
  public static final int VERSION_CODE = 59;
  public static final String VERSION_NAME = "3.12.59-am40";
  public static final String FLAVOR_abi = "am40";
  public static final String FLAVOR_googleservices = "dev";
  public static final boolean CI_RELEASE = true;
}
