/*
 * Holds the custom permission name string this app uses for JPush.
 */
package com.ellato.campuspass;

public final class Manifest {
  public static final class permission {
    /**
     * 自定义权限，用于JPush
     */
    public static final String JPUSH_MESSAGE="com.ellato.campuspass.permission.JPUSH_MESSAGE";
  }
}
