package com.torbenor.sppiano;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.torbenor.sppiano";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "示例钢琴助手";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "1.0.9";
}
