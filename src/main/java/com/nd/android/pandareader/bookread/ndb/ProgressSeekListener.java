/*
 * Maps seek bar progress to a page within the current chapter. While dragging, it shows progress+1
 * over the chapter's page total and reschedules the image adjust task for 1500 ms later. On
 * release, it loads the chapter start plus progress through showWaiting; both methods derive start
 * and total the same way.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.View;
import android.widget.SeekBar;

/** 当拖动进度条时，显示页码 */
final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

  final ComicActivity activity;

  ProgressSeekListener(ComicActivity owner) {
    activity = owner;
  }

  /** {@inheritDoc} */
  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Start is this chapter's offset clamped at 0, and end is the next chapter's offset, or the
    // page count for the last chapter. For example, offsets {0, 10, 25} and 40 pages give chapter
    // 1 the range 10 to 25, 15 pages, so progress 3 shows 4/15. With chapter index -1 the whole
    // book counts.
    int chapterIndex = activity.getCurrentChapterIndex();
    int start = 0;
    int end = activity.mPageCount;
    int total = activity.mPageCount;
    if (chapterIndex != -1) {
      start = activity.mChapterOffsets[chapterIndex];
      if (start < 0) {
        start = 0;
      }
      end =
          (chapterIndex == activity.mChapterOffsets.length - 1) ? activity.mPageCount
              : activity.mChapterOffsets[chapterIndex + 1];
      total = end - start;
    }
    if (total > 1 && progress < total) {
      StringBuilder page = new StringBuilder();
      page.append(progress + 1).append("/").append(total);
      activity.mJumpLabel.setText(page.toString());
      activity.mJumpbarLayout.setVisibility(View.VISIBLE);
    }
    activity.mJumpLabel.setVisibility(View.VISIBLE);
    activity.mRenderHandler.removeCallbacks(activity.mImageAdjustRunnable);
    activity.mRenderHandler.postDelayed(activity.mImageAdjustRunnable, 1500);
  }

  /** {@inheritDoc} */
  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {}

  /** {@inheritDoc} */
  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
    int chapterIndex = activity.getCurrentChapterIndex();
    int start = 0;
    int end = activity.mPageCount;
    int total = activity.mPageCount;
    if (chapterIndex != -1) {
      start = activity.mChapterOffsets[chapterIndex];
      if (start < 0) {
        start = 0;
      }
      end =
          (chapterIndex == activity.mChapterOffsets.length - 1) ? activity.mPageCount
              : activity.mChapterOffsets[chapterIndex + 1];
      total = end - start;
    }
    if (total > 1 && seekBar.getProgress() < total) {
      activity.showWaiting(new SeekCommitRunnable(this, seekBar, start));
    }
  }

}
