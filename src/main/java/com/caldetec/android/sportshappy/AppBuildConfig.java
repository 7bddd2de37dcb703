/*
 * Holds fixed build values for the app (debug flag, application id, build type, flavor, version
 * code and name) as compile-time constants.
 */
package com.caldetec.android.sportshappy;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wlox.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "5.2.3";
}
