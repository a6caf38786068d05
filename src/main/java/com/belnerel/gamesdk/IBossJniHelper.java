package com.belnerel.gamesdk;

import android.app.Activity;

/**
 * Native entry points implemented in a loaded library. Calling one before that library loads
 * throws UnsatisfiedLinkError.
 */
public class IBossJniHelper
{
  public static native void initCallback(String paramString1, String paramString2);

  public static native void loginCallback(String paramString1, String paramString2);

  public static native void userSwitchCallback(String paramString1, String paramString2);

  public static native void payCallback(String paramString1, String paramString2);

  public static native void logoutCallback(String paramString1, String paramString2);

  public static native void antiAddictionCallback(String paramString1, String paramString2);

  public static native void showExitWindow();

  public static native void realNameRegisterCallback(String paramString1, String paramString2);

  /**
   * Gives the native side the activity; BossNative.init calls it first.
   */
  public static native void prepared(Activity paramActivity);
}
