package com.elvedor.android.net.http;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * HTTP网络管理。
 */
public class HttpManager {

    /**
     * 单例变量
     */
    private static HttpManager instance = null;

    /**
     * 网络请求对象
     */
    private static HttpTransport transport;

    /**
     * 单例模式构造函数
     */
    private HttpManager() {
        // The transport is static and is replaced whenever a manager is built, which happens only
        // once through getInstance.
        transport = new HttpTransport();
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象引用
     */
    public static HttpManager getInstance() {
        // Not synchronized, so the first call should happen on one thread.
        if (instance == null) {
            instance = new HttpManager();
        }

        return instance;
    }

    /**
     * Http Post请求
     *
     * @param url     请求地址
     * @param headers 请求头数据
     * @param handler 消息处理对象
     * @return 请求对象唯一标识Id
     */
    public int post(String url, ByteResponse callback, HashMap headers,
                    TransferHandler handler, Context context) {

        // Returns the id under which the connection is later looked up by getConnection.
        return transport.post(url, callback, headers, handler, context);
    }

    /**
     * Http Post请求将数据以流的形式post上去
     *
     * @param url     请求地址
     * @param body    post请求的body数据
     * @param headers 请求头数据
     * @param handler 消息处理对象
     * @return 请求对象唯一标识Id
     */
    public int postWithBody(String url, byte[] body, ByteResponse callback,
                            HashMap headers, TransferHandler handler, Context context) {
        return transport.postWithBody(url, body, callback, headers, handler,
                context);
    }

    /**
     * 获取请求对象唯一标识Id对应的网络请求对象
     *
     * @param requestId 唯一标识
     * @return 成功返回网络请求对象，失败返回null
     */
    public HttpURLConnection getConnection(int requestId) {
        // Returns null once the request's connection is no longer registered, which
        // TransferHandler treats as a reason to drop data and failure messages.
        return transport.getConnection(requestId);
    }
}
