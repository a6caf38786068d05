package com.belnerel.gamesdk;

public abstract interface IBossThreadRunner
{
  /**
   * Queues the task on the game's rendering thread.
   */
  public abstract void runOnGLThread(Runnable paramRunnable);
}
