/*
 * Loads the page numbered one below the current page, passing code 1362 to loadPage.
 */
package com.nd.android.pandareader.bookread.ndb;

/** 跳转到上一页的任务 */
final class PreviousPageRunnable implements Runnable {

  final ComicActivity activity;

  PreviousPageRunnable(ComicActivity owner) {
    activity = owner;
  }

  /** {@inheritDoc} */
  @Override
  public final void run() {
    activity.loadPage(activity.mCurrentPage - 1, 1362);
  }
}
