package com.belnerel.gamesdk;

/**
 * Results the SDK reports back to the game. Each pair is a result and a message, except
 * showExitWindow, which asks the game to show its exit dialog.
 */
public abstract interface IBossCallback
{
  public abstract void initCallback(String code, String msg);

  public abstract void loginCallback(String userInfo, String status);

  public abstract void userSwitchCallback(String userInfo, String status);

  public abstract void payCallback(String transInfo, String status);

  public abstract void logoutCallback(String status, String message);

  public abstract void antiAddictionCallback(String result, String message);

  public abstract void realNameRegisterCallback(String result, String message);

  public abstract void showExitWindow();
}
