/*
 * Callback that receives a failure as a status and a session number.
 */
package com.elvedor.android.net.http;

/**
 * 错误通知
 */
public interface ErrorListener {
    void onFailure(int status, int session);
}
