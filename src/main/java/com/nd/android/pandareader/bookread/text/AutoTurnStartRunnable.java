/*
 * Posted by AutoPageTurnThread through runOnUiThread so the activity learns on the UI thread that
 * auto scrolling began.
 */
package com.nd.android.pandareader.bookread.text;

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
    this.thread.activity.onAutoScrollStateChanged(true);
  }
}
