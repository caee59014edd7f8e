/*
 * Loads the page at the activity's chapter offset for its stored index, passing code 1362; its
 * creator range-checks that index.
 */
package com.nd.android.pandareader.bookread.ndb;

final class PageIndexJumpRunnable implements Runnable {

  private final int index;
  final PageIndexCallback owner;

  PageIndexJumpRunnable(PageIndexCallback owner, int index) {
    this.owner = owner;
    this.index = index;
  }

  @Override
  public final void run() {
    owner.activity.loadPage(owner.activity.mChapterOffsets[index], 1362);
  }
}
