/*
 * Timer task that, when run on the timer thread, sends empty message 0 to the activity's timer
 * handler if one is set.
 */
package com.nd.android.pandareader.bookread.ndb;

import java.util.TimerTask;

/** 定时向 timerHandler 发送空消息 */
final class DelayTimerTask extends TimerTask {

  final ComicActivity activity;

  DelayTimerTask(ComicActivity owner) {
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
