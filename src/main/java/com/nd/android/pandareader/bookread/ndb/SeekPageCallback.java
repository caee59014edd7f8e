/*
 * On success it treats the result as a chapter index and hides a visible ad view. For an index
 * within the chapter offsets array, it loads that chapter's offset, raised to 0 if negative,
 * through showWaiting.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.View;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class SeekPageCallback extends Callback {

  final ComicActivity activity;

  SeekPageCallback(ComicActivity owner) {
    activity = owner;
  }

  @Override
  public final void onSuccess(Object result) {
    int page = (Integer) result;
    if (activity.mAdView != null && activity.mAdView.getVisibility() == View.VISIBLE) {
      activity.mAdView.setVisibility(View.GONE);
      activity.mAdView.onHide();
    }
    if (page >= 0 && page < activity.mChapterOffsets.length) {
      int offset = (activity.mChapterOffsets[page] < 0) ? 0 : activity.mChapterOffsets[page];
      activity.showWaiting(new SeekPageRunnable(this, offset));
    }
  }
}
