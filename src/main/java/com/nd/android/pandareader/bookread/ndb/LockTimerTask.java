/*
 * Timer task that logs a debug line, then sends empty message 0 to the activity's timer handler,
 * skipping the send when that handler is null.
 */
package com.nd.android.pandareader.bookread.ndb;

import com.nd.android.pandareaderlib.log.Logger;

import java.util.TimerTask;

/** 锁屏定时器任务，向 timerHandler 发送空消息 */
final class LockTimerTask extends TimerTask {

  final ComicActivity activity;

  LockTimerTask(ComicActivity owner) {
    activity = owner;
  }

  /** {@inheritDoc} */
  @Override
  public final void run() {
    Logger.debug("lock_timer new TimerTask");
    if (activity.mTimerHandler != null) {
      activity.mTimerHandler.sendEmptyMessage(0);
    }
  }

}
