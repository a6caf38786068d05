/*
 * Declares static methods implemented in native code: result forwarders that take a code and a
 * parameter string, showExitWindow, and prepared. BossNative.init calls prepared with the activity
 * before anything else.
 */
package com.belnerel.gamesdk;

import android.app.Activity;

public class IBossJniHelper
{
  public static native void initCallback(String code, String param);

  public static native void loginCallback(String code, String param);

  public static native void userSwitchCallback(String code, String param);

  public static native void payCallback(String code, String param);

  public static native void logoutCallback(String code, String param);

  public static native void antiAddictionCallback(String code, String param);

  public static native void showExitWindow();

  public static native void realNameRegisterCallback(String code, String param);

  public static native void prepared(Activity activity);
}
