/*
 * Declares hooks named after Activity lifecycle methods, each taking the Activity concerned except
 * onNewIntent, which gets only the Intent. It adds sysLogout and application-level init and
 * destroy hooks, so one implementation can follow a host activity's events.
 */
package com.belnerel.gamesdk;

import android.app.Activity;
import android.content.Intent;

public interface IBossActivityStub {
  public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

  public abstract void onStop(Activity activity);

  public abstract void onResume(Activity activity);

  public abstract void onRestart(Activity activity);

  public abstract void onPause(Activity activity);

  public abstract void onNewIntent(Intent intent);

  public abstract void onDestroy(Activity activity);

  public abstract void onCreate(Activity activity);

  public abstract void sysLogout(Activity activity);

  public abstract void applicationInit(Activity activity);

  public abstract void applicationDestroy(Activity activity);
}
