/*
 * Scheduled by the landscape handler for message 1; after 3000 ms it sends empty message 0 to the
 * activity's timer handler, if one is set.
 */
package com.nd.android.pandareader.bookread.ndb;

import java.util.TimerTask;

final class LandscapeOnTimerTask extends TimerTask {

  final LandscapeHandler owner;

  LandscapeOnTimerTask(LandscapeHandler owner) {
    this.owner = owner;
  }

  /** {@inheritDoc} */
  @Override
  public final void run() {
    if (owner.activity.mTimerHandler != null) {
      owner.activity.mTimerHandler.sendEmptyMessage(0);
    }
  }
}
