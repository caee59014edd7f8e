package com.elvedor.android.net.http;

/**
 * 进度通知
 */
public interface ProgressListener {
    /**
     * 进度值返回
     * @param progressCurrent  当前进度
     * @param progressTotal    总进度
     */
    void onProgress(int progressCurrent, int progressTotal);
}
