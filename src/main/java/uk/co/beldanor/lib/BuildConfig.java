package uk.co.beldanor.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "co.uk.dragon.taxis";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dragon";
  public static final int VERSION_CODE = 69700;
  public static final String VERSION_NAME = "6.9.7";
}
