package com.elvedor.android.net.http;

/**
 * 异常通知
 */
public interface SettingManager {
    void onException(int requestId);
}
