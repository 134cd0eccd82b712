package com.cyvevik.fmav7;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.cyvevik.fmav7";
  public static final String BUILD_TYPE = "releaseForNotKids";
  public static final String VERSION_NAME = "3.0.4";
  public static final int VERSION_CODE = Integer.parseInt("28");
  public static final boolean isKids = false;
}
