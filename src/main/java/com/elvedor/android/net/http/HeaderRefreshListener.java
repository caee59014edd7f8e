package com.elvedor.android.net.http;

/**
 * 结束通知: a transfer has ended with this HTTP status.
 */
public interface HeaderRefreshListener {
    void onEnd(int requestId, int status);
}
