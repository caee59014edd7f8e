/*
 * Runs on a Timer thread and, while the text view exists, marks its percent display for redraw
 * through setPercentInvalidate.
 */
package com.nd.android.pandareader.bookread.text;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask
{
  final TextViewerActivity activity;

  ProgressTimerTask(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void run()
  {
    if (this.activity.textDraw != null)
      this.activity.textDraw.setPercentInvalidate();
  }
}
