/*
 * Loads the current page into the left image with code 1562, which matches the handler's
 * left-slide preparation.
 */
package com.nd.android.pandareader.bookread.ndb;

/** 将当前页加载到左侧图片并滑入 */
final class SlideNextRunnable implements Runnable {

  final ComicActivity activity;

  SlideNextRunnable(ComicActivity owner) {
    activity = owner;
  }

  /** {@inheritDoc} */
  @Override
  public final void run() {
    activity.loadPageInto(activity.mCurrentPage, activity.mLeftImage, 1562);
  }
}
