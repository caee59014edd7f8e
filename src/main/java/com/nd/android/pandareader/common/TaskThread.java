/*
 * Thread that runs one Runnable, logs anything it throws, then sends message 0 to Wait.uiHandler.
 */
package com.nd.android.pandareader.common;

import com.nd.android.pandareaderlib.log.Logger;

final class TaskThread extends Thread {
  private final Runnable task;
  
  TaskThread(final Runnable task) {
    this.task = task;
  }
  
  @Override
  public final void run() {
    try {
      task.run();
    }
    catch(Throwable e) {
      Logger.error(e);
    }
    // Sent after the catch, so the signal goes out even when the task fails.
    Wait.uiHandler.sendEmptyMessage(0);
  }
}
