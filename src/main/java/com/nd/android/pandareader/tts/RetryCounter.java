/*
 * Counts retries against a fixed limit of two: callers increment it, ask whether the limit is
 * reached, and reset it to start over; each reset and increment is logged.
 */
package com.nd.android.pandareader.tts;

import com.nd.android.pandareaderlib.log.Logger;

/**
 * 重试计数器
 */
final class RetryCounter {

    private int retryCount;                                         // 计数
    private int maxRetries;                                         // 最大重试次数
    final ListenModeManager panel;

    /**
     * 创建重试计数器
     */
    public RetryCounter(ListenModeManager panel) {
        this.panel = panel;
        maxRetries = 2;
        retryCount = 0;
    }

    /**
     * 重置计数器
     */
    public final void resetRetry() {
        retryCount = 0;
        Logger.error("...... Reset XunFei retry count!");
    }

    /**
     * 增加重试次数
     */
    public final void incrementRetry() {
        retryCount ++;
        Logger.error("...... XunFei retry count: " + retryCount);
    }

    /**
     * 查询重试次数是否已用完
     */
    public final boolean isRetryExhausted() {
        // With the limit of 2, one increment gives 1 (not exhausted) and a second gives 2
        // (exhausted); the count keeps rising past the limit.
        return retryCount >= maxRetries;
    } 
}
