package com.nd.android.pandareader.bookread.text;

/**
 * Posted to the UI thread to report that auto page turning has started.
 */
final class AutoTurnStartRunnable
  implements Runnable
{
  final AutoPageTurnThread thread;

  AutoTurnStartRunnable(AutoPageTurnThread paramAutoPageTurnThread)
  {
    this.thread = paramAutoPageTurnThread;
  }

  @Override
  public final void run()
  {
    // The reader stays busy while the thread turns pages, so the menu's scroll button stops it;
    // AutoTurnStopRunnable clears the flag when the thread ends.
    this.thread.activity.busy = true;
  }
}
