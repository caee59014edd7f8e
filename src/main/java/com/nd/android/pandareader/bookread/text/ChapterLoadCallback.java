/*
 * On scan start, shows the waiting indicator and, unless keepPositionOnScan is set, records the
 * reading position and reloads the chapter; on scan end, hides the indicator and closes the book.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.bookread.scan.ScanListener;

final class ChapterLoadCallback
  implements ScanListener
{
  final TextViewerActivity activity;

  ChapterLoadCallback(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void onScanEnd()
  {
    this.activity.hideWaiting();
    this.activity.closeBook();
  }

  @Override
  public final void onScanStart()
  {
    this.activity.showWaiting(true, 0);
    if ((this.activity.textDraw != null) && (!this.activity.keepPositionOnScan) && (this.activity.textDraw.canRead()))
    {
      this.activity.textDraw.stopScrolling();
      // Modes 0 and 1 record location and index; other modes keep the earlier saved offsets, while
      // the percent below is saved in every mode.
      switch (this.activity.settings.getReadMode())
      {
      case 0:
        this.activity.savedOffset = this.activity.textDraw.getReadLocation();
        this.activity.savedSubOffset = this.activity.textDraw.getReadIndex();
        break;
      case 1:
        this.activity.savedOffset = this.activity.textDraw.getReadLocation();
        this.activity.savedSubOffset = this.activity.textDraw.getReadIndex();
        break;
      default:
        break;
      }
      this.activity.savedPercent = ((int)this.activity.textDraw.getReadPercent());
      this.activity.isAutoScrolling = false;
      // With skipReloadAfterScan set, the position is still saved, but auto scroll is not stopped
      // and nothing is reloaded.
      if (!this.activity.skipReloadAfterScan)
      {
        TextViewerActivity.stopAutoScroll(this.activity);
        this.activity.reloadChapter();
      }
    }
  }
}
