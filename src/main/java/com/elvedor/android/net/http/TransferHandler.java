/*
 * A Handler that turns transfer messages into listener calls on the thread of its Looper. msg.what
 * selects the listener, and arg1, arg2 and obj carry the values. A message is dropped when its
 * listener is null. Five listeners are private and set through setters; chunkListener,
 * dataListener and messageListener are public fields assigned directly. Cases 2 and 4 also require
 * that HttpManager still returns a connection for the id in arg1.
 */
package com.elvedor.android.net.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.HttpURLConnection;

/**
 * 将网络请求的消息分发给各监听者的Handler类
 */
public class TransferHandler extends Handler {

    /**
     * 进度监听者
     */
    private ProgressListener progressListener;

    /**
     * 速度监听者
     */
    private SpeedListener startListener;

    /**
     * 网络请求结束监听
     */
    private HeaderRefreshListener endListener;

    /**
     * 错误监听
     */
    private StyleClickRunnable errorListener;

    /**
     * 异常监听
     */
    private SettingManager exceptionListener;

    /**
     * 数据块监听
     */
    public ErrorListener chunkListener;

    /**
     * 数据监听
     */
    public StyleStateListener dataListener;

    /**
     * 消息监听
     */
    public ResultCallback messageListener;

    /**
     * 构造函数
     */
    public TransferHandler() {
        // Binds to the calling thread's Looper; Handler throws if that thread has none.
        super();
    }

    /**
     * 构造函数
     *
     * @param looper
     */
    public TransferHandler(Looper looper) {
        super(looper);
    }

    /**
     * 构造函数
     *
     * @param looper
     * @param callback
     */
    public TransferHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    /**
     * 设置显示进度监听者
     *
     * @param listener ProgressListener
     */
    public void setProgressListener(ProgressListener listener) {
        // Each setter replaces the earlier listener; passing null silences that message type.
        progressListener = listener;
    }

    /**
     * 设置速度监听者
     *
     * @param listener
     */
    public void setStartListener(SpeedListener listener) {
        startListener = listener;
    }

    /**
     * 设置结束监听者
     *
     * @param listener
     */
    public void setEndListener(HeaderRefreshListener listener) {
        endListener = listener;
    }

    /**
     * 设置错误监听者
     *
     * @param listener
     */
    public void setErrorListener(StyleClickRunnable listener) {
        errorListener = listener;
    }

    /**
     * 设置异常监听者
     *
     * @param listener
     */
    public void setExceptionListener(SettingManager listener) {
        exceptionListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes 0 to 5, -1 and -2 are handled; any other what is ignored.
        switch (msg.what) {
            case 0:
                if (startListener != null) {
                    startListener.onSpeed(msg.arg1, msg.arg2);
                }
                break;
            case 1:
                if (progressListener != null) {
                    progressListener.onProgress(msg.arg1, msg.arg2);
                }
                break;
            case 2:
                // Delivered only while HttpManager.getConnection finds a connection for the
                // request id in arg1; otherwise the message is dropped.
                if (chunkListener != null) {
                    HttpURLConnection connection = HttpManager.getInstance()
                            .getConnection(msg.arg1);

                    if (connection == null) {
                        break;
                    }

                    chunkListener.onFailure(msg.arg1, msg.arg2);
                }
                break;
            case 3:
                if (endListener != null) {
                    endListener.onEnd(msg.arg1, msg.arg2);
                }
                break;
            case 4:
                if (dataListener != null) {
                    HttpURLConnection connection = HttpManager.getInstance()
                            .getConnection(msg.arg1);

                    if (connection == null) {
                        break;
                    }
                    // obj must be a Long array with at least two elements, or the cast or the
                    // indexing fails.
                    Long[] datas = (Long[]) msg.obj;
                    dataListener.onData(msg.arg1, datas[0], datas[1]);
                }
                break;
            case 5:
                if (messageListener != null) {
                    // obj is cast to String, so a null obj passes through as a null message.
                    String message = (String) msg.obj;
                    messageListener.onResult(msg.arg1, message);
                }
                break;
            case -1:
                if (errorListener != null) {
                    // obj must be an Exception, or the cast throws.
                    errorListener.onError(msg.arg1, msg.arg2, (Exception) msg.obj);
                }
                break;
            case -2:
                if (exceptionListener != null) {
                    // Reached only if exceptionListener was set through setExceptionListener.
                    exceptionListener.onException(msg.arg1);
                }
                break;
            default:
                break;
        }
    }
}
