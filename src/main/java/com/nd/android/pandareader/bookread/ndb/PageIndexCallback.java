/*
 * On success it reads the result as a chapter index and hides the ad view if it is visible. For an
 * index inside the chapter offsets array, it loads that chapter's offset through showWaiting.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.View;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class PageIndexCallback extends Callback {

  final ComicActivity activity;

  PageIndexCallback(ComicActivity owner) {
    activity = owner;
  }

  @Override
  public final void onSuccess(Object result) {
    int page = (Integer) result;
    if (activity.mAdView.getVisibility() == View.VISIBLE) {
      activity.mAdView.setVisibility(View.GONE);
      activity.mAdView.onHide();
    }
    if (page >= 0 && page < activity.mChapterOffsets.length) {
      activity.showWaiting(new PageIndexJumpRunnable(this, page));
    }
  }
}
