package com.nd.android.pandareader.bookread.text;

/**
 * 异步载入数据回调方法（通过Handler回调）
 */
public interface LoadCallback
{
    /**
     * 异步载入开始。
     */
    void onStart();

    /**
     * 异步载入成功，即返回的状态码为成功时回调
     */
    void onSuccess(ResponseData responseData);

    /**
     * 异步载入失败：任务未能执行，或返回的状态码不为成功
     */
    void onFailure();
}
