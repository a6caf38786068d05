/*
 * Receives SDK results, one method per operation with a code and a message string, while
 * showExitWindow carries no data. MainActivity's implementation relays them to Unity.
 */
package com.belnerel.gamesdk;

public interface IBossCallback
{
  public abstract void initCallback(String code, String msg);

  public abstract void loginCallback(String code, String msg);

  public abstract void userSwitchCallback(String code, String msg);

  public abstract void payCallback(String code, String msg);

  public abstract void logoutCallback(String code, String msg);

  public abstract void antiAddictionCallback(String code, String msg);

  public abstract void realNameRegisterCallback(String code, String msg);

  public abstract void showExitWindow();
}
