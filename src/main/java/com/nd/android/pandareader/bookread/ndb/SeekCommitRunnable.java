/*
 * Loads the chapter offset plus the bar's progress, read when run rather than when created; for
 * example, progress 4 and offset 10 load page 14.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.widget.SeekBar;

final class SeekCommitRunnable implements Runnable {

  private final SeekBar bar;
  private final int offset;
  final ProgressSeekListener owner;

  SeekCommitRunnable(ProgressSeekListener owner, SeekBar bar, int offset) {
    this.owner = owner;
    this.bar = bar;
    this.offset = offset;
  }

  /** {@inheritDoc} */
  @Override
  public final void run() {
    owner.activity.loadPage(bar.getProgress() + offset, 1362);
  }
}
