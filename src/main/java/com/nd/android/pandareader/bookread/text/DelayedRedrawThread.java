/*
 * Waits three seconds on its own thread, then sends message 0 to redrawHandler; if interrupted
 * during the wait it logs at debug level and sends nothing.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareaderlib.log.Logger;

final class DelayedRedrawThread extends Thread
{
  final TextViewerActivity activity;

  DelayedRedrawThread(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void run()
  {
    try
    {
      sleep(3000L);
      this.activity.redrawHandler.sendEmptyMessage(0);
    }
    catch (InterruptedException localInterruptedException)
    {
      Logger.debug(localInterruptedException);
    }
  }
}
