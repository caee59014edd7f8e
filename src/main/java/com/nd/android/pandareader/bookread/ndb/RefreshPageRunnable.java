/*
 * Reloads the current page, passing code 1462, the same code the page handler uses for its
 * fit-to-screen display.
 */
package com.nd.android.pandareader.bookread.ndb;

/** 重新加载当前页并按屏幕大小缩放 */
final class RefreshPageRunnable implements Runnable {

  final ComicActivity activity;

  RefreshPageRunnable(ComicActivity owner) {
    activity = owner;
  }

  @Override
  public final void run() {
    activity.loadPage(activity.mCurrentPage, 1462);
  }
}
