package com.nd.android.pandareader.bookread.ndb;

import android.view.View;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

/**
 * Like PageIndexCallback, but null-checks adView and clamps a negative chapter offset to page 0.
 */
final class SeekPageCallback extends Callback {

  final ComicActivity activity;

  SeekPageCallback(ComicActivity owner) {
    activity = owner;
  }

  @Override
  public final void onSuccess(Object result) {
    int page = (Integer) result;
    if (activity.adView != null && activity.adView.getVisibility() == View.VISIBLE) {
      activity.adView.setVisibility(View.GONE);
      activity.adView.onHide();
    }
    if (page >= 0 && page < activity.chapterOffsets.length) {
      // Example: an offset of -1 becomes page 0.
      int offset = (activity.chapterOffsets[page] < 0) ? 0 : activity.chapterOffsets[page];
      activity.showWaiting(new SeekPageRunnable(this, offset));
    }
  }
}
