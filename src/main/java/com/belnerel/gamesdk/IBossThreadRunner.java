/*
 * Posts a task to the GL thread; BossNative_runGL sends its actions through it.
 */
package com.belnerel.gamesdk;

public interface IBossThreadRunner
{
  public abstract void runOnGLThread(Runnable task);
}
