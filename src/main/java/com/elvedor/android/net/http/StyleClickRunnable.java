package com.elvedor.android.net.http;

/**
 * 错误通知: a transfer failed (-1 I/O, -2 protocol, -3 out of memory, -100 other).
 */
public interface StyleClickRunnable {
    void onError(int requestId, int code, Exception e);
}
