package com.obdera.yucaischoolphone;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name prefixed with the application package, so it is unique to this app.
     */
    public static final String JPUSH_MESSAGE="com.obdera.yucaischoolphone.permission.JPUSH_MESSAGE";
  }
}
