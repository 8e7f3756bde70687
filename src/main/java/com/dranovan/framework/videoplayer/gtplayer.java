/*
 * Binds the Java methods to the native gtplayer library; width, height and state come back through
 * one-element arrays, and most calls return an int result code.
 */
package com.dranovan.framework.videoplayer;

public class gtplayer
{
  public native int controlptz(int type, int step, int scale);

  public native int getpicture(byte[] buffer, int size, int[] width, int[] height);

  public native int getplaystate(int[] state);

  public native int init();

  public native void release();

  public native int snap(String path);

  public native int start(String userName, String password, String deviceId, String cameraUrl, String enableFlag, String resolution, String extraD, String extraE, int streamIndex, int playMode);

  public native int startnew(String userName, String password, String deviceId, String cameraUrl, String enableFlag, String resolution, String extraD, String extraE, int streamIndex, int playMode, String extraOptions);

  public native void stop();

  static
  {
    // Loads the native library once, when the class is first initialized.
    System.loadLibrary("gtplayer");
  }
}
