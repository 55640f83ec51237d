/*
 * Keeps a permission name as a string constant under a nested permission class.
 */
package com.lorvavik;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.lorvavik.permission.JPUSH_MESSAGE";
  }
}
