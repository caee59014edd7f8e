/*
 * Ignores the message's contents: every message it receives logs a debug line and hides the
 * activity's lock panel.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareaderlib.log.Logger;

/** 锁屏定时器处理程序 */
final class LockTimerHandler extends Handler {

  final ComicActivity activity;

  LockTimerHandler(ComicActivity owner) {
    activity = owner;
  }

  @Override
  public final void handleMessage(Message msg) {
    Logger.debug("lock_timer_Handler");
    activity.hideLockPanel();
  }
}
