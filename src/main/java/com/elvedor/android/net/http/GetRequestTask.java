/*
 * Runs one HTTP GET on a worker thread. owner.connect opens the connection, which is registered in
 * HttpTransport.connections under requestId. getResponse reads the first status and followRedirect
 * may swap in a new connection. The final connection's status, length and headers then go to
 * readBody, which delivers the body to callback. Each exception type is reported to handler with
 * its own code. The finally block always calls owner.release, including on the early return.
 */
package com.elvedor.android.net.http;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * http请求的具体执行体
 */
class GetRequestTask implements Runnable {

    /**
     * 所属的httpTransfer
     */
    final HttpTransport owner;

    /**
     * 每次http请求的唯一标识
     */
    private final int requestId;

    /**
     * 上下文
     */
    private final Context context;

    /**
     * 请求的Url
     */
    private final String url;

    /**
     * 请求头信息
     */
    private final HashMap headers;

    /**
     * http回调函数
     */
    private final ByteResponse callback;

    /**
     * http返回结果使用的消息,handler
     */
    private final TransferHandler handler;

    /**
     * 构造函数
     *
     * @param requestId 每次http请求的唯一标识
     * @param context   上下文
     * @param url       请求的Url
     * @param headers   请求头信息
     * @param handler   http返回结果使用的消息,handler
     * @param callback  http回调函数
     */
    GetRequestTask(HttpTransport owner, int requestId, Context context,
                   String url, HashMap headers, TransferHandler handler,
                   ByteResponse callback) {
        this.owner = owner;

        this.requestId = requestId;
        this.context = context;
        this.url = url;
        this.headers = headers;
        this.handler = handler;

        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            // A null connection ends the task here; the finally block still calls release, with
            // null.
            connection = owner.connect(context, url, headers, requestId,
                    handler);

            if (connection == null) {
                return;
            }

            // Automatic following is off so that redirects go through owner.followRedirect, which
            // is given the method and the request properties to replay.
            connection.setInstanceFollowRedirects(false);

            // Method
            connection.setRequestMethod("GET");
            // 保存对象
            HttpTransport.connections.put(requestId, connection);
            // Read before getResponse, because HttpURLConnection throws IllegalStateException for
            // getRequestProperties once it is connected.
            Map<String, List<String>> reqProperties = connection
                    .getRequestProperties();

            int statusCode = owner.getResponse(requestId, connection,
                    "CNetHttpTransfer.netGetData", handler);

            connection = owner.followRedirect(context, url, connection,
                    statusCode, requestId, handler,
                    "GET", reqProperties);

            // The status is read again from the connection followRedirect returned, which may not
            // be the one opened above.
            statusCode = connection.getResponseCode();

            // getContentLength yields -1 when the server sends no usable length.
            long length = connection.getContentLength();

            Map<String, List<String>> headerFields = connection.getHeaderFields();
            owner.dumpHeaders(requestId, headerFields);

            // The status passed here is the one from the final response, also when a redirect was
            // followed.
            owner.readBody(statusCode, connection, requestId, callback, length,
                    "CNetHttpTransfer.netGetData", handler);

        } catch (ProtocolException e) {
            // ProtocolException is a subclass of IOException, so it must be caught first to keep
            // its own code: -2 here, -1 for other I/O errors, -100 for any other exception.
            owner.transferError(requestId, e, -2, handler);
        } catch (IOException e) {
            owner.transferError(requestId, e, -1, handler);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch and is
            // reported with -3 through sendMessage instead of transferError.
            owner.sendMessage(-1, requestId, -3, e, 0L, handler);
        } catch (Exception e) {
            owner.transferError(requestId, e, -100, handler);
        } finally {
            owner.release(connection, requestId, null);
        }
    }
}
