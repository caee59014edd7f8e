/*
 * Posted from AutoPageTurnThread's finally block through runOnUiThread, telling the activity on
 * the UI thread that auto scrolling stopped.
 */
package com.nd.android.pandareader.bookread.text;

final class AutoTurnStopRunnable
  implements Runnable
{
  final AutoPageTurnThread thread;

  AutoTurnStopRunnable(AutoPageTurnThread paramAutoPageTurnThread)
  {
    this.thread = paramAutoPageTurnThread;
  }

  @Override
  public final void run()
  {
    this.thread.activity.onAutoScrollStateChanged(false);
  }
}
