/*
 * Runs a LoadingIndicator's task on a background thread and then sends message 0 to the
 * indicator's handler, whose handler dismisses the indicator. owner.handler must already be set,
 * which runWithIndicator does before starting this thread.
 */
package com.nd.android.pandareader.util;

import com.nd.android.pandareaderlib.log.Logger;

final class TaskThread
  extends Thread
{
  final LoadingIndicator owner;
  private final Runnable task;
  
  TaskThread(LoadingIndicator owner, Runnable task)
  {
    this.owner = owner;
    this.task = task;
  }
  
  @Override
  public final void run()
  {
    // Removing any queued dismiss before the task runs keeps an earlier task's message from
    // closing the indicator shown for this one.
    this.owner.handler.removeMessages(0);
    try {
     // All throwables are caught, so the dismiss message below is sent even when the task fails.
     this.task.run();
    }catch (Throwable expception){
      Logger.error(expception);
    }
    this.owner.handler.sendEmptyMessage(0);
  }
}
