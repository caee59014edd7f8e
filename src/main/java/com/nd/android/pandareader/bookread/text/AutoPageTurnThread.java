/*
 * Background loop that moves the reader's text on a timer while the activity's isAutoScrolling
 * flag stays set. It reads speed and scroll type from settings, posts start and stop notices to
 * the UI thread, sleeps between steps, then moves the text in one of four styles picked by the
 * scroll type; any other type clears the flag. The loop ends when the flag clears, textDraw
 * becomes null or a move reports no movement. Once the try block is entered, finally clears
 * autoScrollThreadRunning and puts back any scroll type it changed.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareaderlib.log.Logger;

final class AutoPageTurnThread extends Thread
{
  final TextViewerActivity activity;

  AutoPageTurnThread(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void run()
  {
    this.activity.textDraw.prepareAutoScroll();
    int initialStep = (int)this.activity.textDraw.getScrollStep();
    // Outside read mode 1 a step of -1 is reported to autoScrollErrorHandler as message 1, and the
    // thread ends before the try block.
    if ((this.activity.settings.getReadMode() != 1) && (initialStep == -1))
    {
      this.activity.autoScrollErrorHandler.sendEmptyMessage(1);
      return;
    }
    // Read mode 1 forces type 3 for this run only; the saved value is restored in finally.
    int savedScrollType = this.activity.settings.getAutoScrollType();
    try
    {
      int delay = this.activity.settings.getAutoScrollSpeed();
      if (this.activity.settings.getReadMode() == 1)
        this.activity.settings.setAutoScrollType(3);
      // The type is read once here, so later settings changes refresh the delay and step but never
      // the type.
      int scrollType = this.activity.settings.getAutoScrollType();
      // Set true so the first pass through the loop computes the step and delay.
      this.activity.autoScrollSettingsChanged = true;
      this.activity.runOnUiThread(new AutoTurnStartRunnable(this));
      this.activity.getResources().getDisplayMetrics();
      int step = 1;
      boolean moved = true;
      while (this.activity.isAutoScrolling)
      {
        if (this.activity.autoScrollSettingsChanged)
        {
          delay = this.activity.settings.getAutoScrollSpeed();
          if (scrollType == 0)
          {
            int[] stepAndDelay = TextViewerActivity.computeScrollStep(this.activity, delay);
            delay = stepAndDelay[1];
            step = stepAndDelay[0];
          }
          else
          {
            step = 1;
          }
          this.activity.autoScrollSettingsChanged = false;
        }
        // sleep in 100 ms slices so a stop request is noticed quickly
        int slices = delay / 100;
        for (int slice = 0; slice < slices; slice++)
        {
          Thread.sleep(100L);
          if ((this.activity.textDraw == null) || (!this.activity.isAutoScrolling))
            return;
        }
        // A delay of 350 ms gives three 100 ms slices and then a final 50 ms sleep.
        if (delay % 100 != 0)
          Thread.sleep(delay % 100);
        if ((this.activity.textDraw == null) || (!this.activity.isAutoScrolling))
          return;
        this.activity.progressHandler.sendEmptyMessage(0);
        switch (scrollType)
        {
        case 0:
          moved = this.activity.textDraw.scrollContent((float)step);
          break;
        case 1:
          {
            int viewStep = (int)this.activity.textDraw.getScrollStep();
            if (viewStep != 0)
              step = viewStep;
            Logger.error(step);
            if (step == -1)
            {
              this.activity.autoScrollErrorHandler.sendEmptyMessage(1);
              moved = false;
              break;
            }
            // Three-part move: a step of 90 gives parts of 40, 40 and 10; a step of 9 lifts the
            // first part to the floor of 5, the second is 4 and the last 0, with 120 and 100 ms
            // pauses between them.
            int firstMove = step * 20 / 45;
            if (firstMove < 5)
              firstMove = 5;
            int lastMove = step - firstMove - step * 20 / 45;
            if (!this.activity.textDraw.moveContent((float)firstMove))
            {
              moved = false;
              break;
            }
            Thread.sleep(120L);
            if (!this.activity.textDraw.moveContent((float)(step * 20 / 45)))
            {
              moved = false;
              break;
            }
            Thread.sleep(100L);
            moved = this.activity.textDraw.scrollContent((float)lastMove);
            break;
          }
        case 2:
          moved = this.activity.textDraw.turnToNext();
          Thread.sleep(100L);
          break;
        case 3:
          moved = this.activity.textDraw.closePanels(false);
          Thread.sleep(100L);
          break;
        default:
          this.activity.isAutoScrolling = false;
          break;
        }
        // A style reporting no movement ends the thread, and the finally cleanup then runs.
        if (!moved)
          return;
      }
      return;
    }
    catch (Exception localException)
    {
      Logger.error(localException);
    }
    finally
    {
      this.activity.autoScrollThreadRunning = false;
      this.activity.runOnUiThread(new AutoTurnStopRunnable(this));
      if (this.activity.settings.getReadMode() == 1)
        this.activity.settings.setAutoScrollType(savedScrollType);
    }
  }
}
