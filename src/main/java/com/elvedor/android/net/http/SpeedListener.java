package com.elvedor.android.net.http;

/**
 * 速度通知
 */
public interface SpeedListener {
    /**
     * 速度值返回
     * @param speed  速度
     * @param total  总大小
     */
    void onSpeed(int speed, int total);
}
