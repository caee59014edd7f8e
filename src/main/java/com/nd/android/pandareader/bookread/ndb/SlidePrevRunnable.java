/*
 * Loads the current page into the right image with code 1762, which matches the handler's
 * right-slide preparation.
 */
package com.nd.android.pandareader.bookread.ndb;

/** 将当前页加载到右侧图片并滑入 */
final class SlidePrevRunnable implements Runnable {

  final ComicActivity activity;

  SlidePrevRunnable(ComicActivity owner) {
    activity = owner;
  }

  /** {@inheritDoc} */
  @Override
  public final void run() {
    activity.loadPageInto(activity.mCurrentPage, activity.mRightImage, 1762);
  }
}
