/*
 * Loads the page numbered one above the current page, passing code 1362 to loadPage.
 */
package com.nd.android.pandareader.bookread.ndb;

/** 跳转到下一页的任务 */
final class NextPageRunnable implements Runnable {

  final ComicActivity activity;

  NextPageRunnable(ComicActivity owner) {
    activity = owner;
  }

  /** {@inheritDoc} */
  @Override
  public final void run() {
    activity.loadPage(activity.mCurrentPage + 1, 1362);
  }
}
