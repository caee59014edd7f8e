/*
 * Timer task that sends empty message 0 to the activity's timer handler when run, skipping the
 * send if the handler is null.
 */
package com.nd.android.pandareader.bookread.ndb;

import java.util.TimerTask;

/** 定时向 timerHandler 发送空消息 */
final class IdleTimerTask extends TimerTask {

  final ComicActivity activity;

  IdleTimerTask(ComicActivity owner) {
    activity = owner;
  }

  /** {@inheritDoc} */
  @Override
  public final void run() {
    if (activity.mTimerHandler != null) {
      activity.mTimerHandler.sendEmptyMessage(0);
    }
  }
}
