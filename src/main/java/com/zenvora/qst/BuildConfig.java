package com.zenvora.qst;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenvora.qst";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.7.3";
  public static final boolean JENKINS_BUILD = true;
  public static final String MESSAGE = "I am the base apk";
  public static final boolean TINKER_ENABLE = true;
  public static final String TINKER_ID = "dcfcd0b";
  public static final String PLATFORM = "all";
}
