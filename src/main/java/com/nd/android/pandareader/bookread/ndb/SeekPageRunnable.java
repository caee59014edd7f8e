/*
 * Loads the page number fixed at construction, passing code 1362; the creating callback clamps it
 * to at least 0.
 */
package com.nd.android.pandareader.bookread.ndb;

final class SeekPageRunnable implements Runnable {

  private final int index;
  final SeekPageCallback owner;

  SeekPageRunnable(SeekPageCallback owner, int index) {
    this.owner = owner;
    this.index = index;
  }

  @Override
  public final void run() {
    owner.activity.loadPage(index, 1362);
  }
}
