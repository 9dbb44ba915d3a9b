/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package com.wellano.carfriend.drivingexam;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.wellano.carfriend.drivingexam.permission.JPUSH_MESSAGE";
  }
}
