package com.elvedor.android.net.http;

/**
 * 结果通知
 */
public interface ResultCallback {
    /**
     * @param session 唯一标识的session id
     * @param message 返回的内容
     */
    void onResult(int session, String message);
}
