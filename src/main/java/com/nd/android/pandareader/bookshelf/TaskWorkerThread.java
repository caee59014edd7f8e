/*
 * Worker loop for TaskQueue: holding the queue lock, it waits in one-second slices while the queue
 * is empty or paused, then removes the first task, releases the lock and runs it. Running outside
 * the lock lets callers enqueue, pause or clear meanwhile. A Throwable from a task is logged and
 * the loop goes on, so one failing task does not stop later ones.
 */
package com.nd.android.pandareader.bookshelf;

import com.nd.android.pandareaderlib.log.Logger;

final class TaskWorkerThread extends Thread {
    final TaskQueue queue;

    TaskWorkerThread(final TaskQueue owner) {
        this.queue = owner;
    }

    @Override
    public final void run() {
        Runnable runnable;
        for (;;) {
            synchronized (queue.queue) {
                // 等待任务
                while (queue.paused || queue.queue.isEmpty()) {
                    try {
                        queue.queue.wait(1000);
                    } catch (Throwable ex) {
                        Logger.error(ex);
                    }
                }
                // 获取下一任务
                if (!queue.queue.isEmpty()) {
                    runnable = queue.queue.removeFirst();
                } else {
                    return;
                }
            }
            // 执行任务
            try {
                runnable.run();
            } catch (Throwable t) {
                Logger.error(t);
            }
        }
    }

}
