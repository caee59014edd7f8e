package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareaderlib.log.Logger;

/**
 * Background loop that advances the text at the auto-scroll speed until autoScrolling clears or a
 * step fails.
 */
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
    int j = (int)this.activity.textDraw.getScrollStep();
    // A step of -1 means no usable step; this is fatal except in read mode 1.
    if ((this.activity.settings.getReadMode() != 1) && (j == -1))
    {
      this.activity.autoScrollErrorHandler.sendEmptyMessage(1);
      return;
    }
    // Original scroll type, restored in the finally block because mode 1 forces type 3 meanwhile.
    int k = this.activity.settings.getAutoScrollType();
    try
    {
      int m = this.activity.settings.getAutoScrollSpeed();
      if (this.activity.settings.getReadMode() == 1)
        this.activity.settings.setAutoScrollType(3);
      int n = this.activity.settings.getAutoScrollType();
      this.activity.autoScrollSettingsChanged = true;
      this.activity.runOnUiThread(new AutoTurnStartRunnable(this));
      this.activity.getResources().getDisplayMetrics();
      int i1 = 1;
      boolean bool = true;
      while (this.activity.isAutoScrolling)
      {
        // Speed and step are recomputed only when flagged, so settings can change mid-run.
        if (this.activity.autoScrollSettingsChanged)
        {
          m = this.activity.settings.getAutoScrollSpeed();
          if (n == 0)
          {
            int[] arrayOfInt = TextViewerActivity.computeScrollStep(this.activity, m);
            m = arrayOfInt[1];
            i1 = arrayOfInt[0];
          }
          else
          {
            i1 = 1;
          }
          this.activity.autoScrollSettingsChanged = false;
        }
        // sleep in 100 ms slices so a stop request is noticed quickly
        int i2 = m / 100;
        for (int i3 = 0; i3 < i2; i3++)
        {
          Thread.sleep(100L);
          if ((this.activity.textDraw == null) || (!this.activity.isAutoScrolling))
            return;
        }
        // The remainder of the delay, for example 250 ms gives two 100 ms slices plus 50 ms.
        if (m % 100 != 0)
          Thread.sleep(m % 100);
        if ((this.activity.textDraw == null) || (!this.activity.isAutoScrolling))
          return;
        this.activity.progressHandler.sendEmptyMessage(0);
        switch (n)
        {
        case 0:
          bool = this.activity.textDraw.scrollContent((float)i1);
          break;
        case 1:
          {
            int i4 = (int)this.activity.textDraw.getScrollStep();
            if (i4 != 0)
              i1 = i4;
            Logger.error(i1);
            if (i1 == -1)
            {
              this.activity.autoScrollErrorHandler.sendEmptyMessage(1);
              bool = false;
              break;
            }
            // Type 1 splits one step into two smooth moves and one jump; step 90 gives 40, 40 and
            // 10.
            int i5 = i1 * 20 / 45;
            // The first move is at least 5, which can make the final part negative.
            if (i5 < 5)
              i5 = 5;
            int i6 = i1 - i5 - i1 * 20 / 45;
            if (!this.activity.textDraw.moveContent((float)i5))
            {
              bool = false;
              break;
            }
            Thread.sleep(120L);
            if (!this.activity.textDraw.moveContent((float)(i1 * 20 / 45)))
            {
              bool = false;
              break;
            }
            Thread.sleep(100L);
            bool = this.activity.textDraw.scrollContent((float)i6);
            break;
          }
        case 2:
          bool = this.activity.textDraw.turnToNext();
          Thread.sleep(100L);
          break;
        case 3:
          bool = this.activity.textDraw.closePanels(false);
          Thread.sleep(100L);
          break;
        default:
          this.activity.isAutoScrolling = false;
          break;
        }
        // Any failed step ends the thread, and the finally block reports the stop.
        if (!bool)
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
      // Runs on every exit, so UI state and the scroll type are always restored.
      this.activity.autoScrollThreadRunning = false;
      this.activity.runOnUiThread(new AutoTurnStopRunnable(this));
      if (this.activity.settings.getReadMode() == 1)
        this.activity.settings.setAutoScrollType(k);
    }
  }
}
