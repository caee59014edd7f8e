package com.elvedor.android.net.http;

/**
 * 数据通知: bytes received so far out of the total.
 */
public interface StyleStateListener {
    void onData(int requestId, long received, long total);
}
