/*
 * Runs one HTTP POST on a worker thread. After owner.connect, a non-empty body is sent with an
 * explicit length through owner.copy. Only then is the connection registered in
 * HttpTransport.connections. The status and headers are read next, a start message is sent, and
 * readBody delivers the response to callback. Redirects are not followed here. Errors are reported
 * with the same codes as GET, and owner.release runs in every case.
 */
package com.elvedor.android.net.http;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 具体的httpPost请求执行类
 */
class PostRequestTask implements Runnable {

    /**
     * 所属httpTransport
     */
    final HttpTransport owner;

    /**
     * 唯一标识一次http请求的id
     */
    private final int requestId;

    /**
     * 产生Http的上下文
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
     * Http请求返回的回调函数
     */
    private final ByteResponse callback;

    /**
     * 消息处理对象
     */
    private final TransferHandler handler;

    /**
     * http请求的body的字节数据
     */
    private final byte[] body;

    /**
     * 构造函数
     *
     * @param requestId
     * @param context
     * @param url
     * @param headers
     * @param handler
     * @param body
     * @param callback
     */
    PostRequestTask(HttpTransport owner, int requestId, Context context,
                    String url, HashMap headers, TransferHandler handler, byte[] body,
                    ByteResponse callback) {
        this.owner = owner;

        this.requestId = requestId;
        this.context = context;
        this.url = url;
        this.headers = headers;
        this.handler = handler;

        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;

        // Declared before the try but assigned only when there is a body to write.
        OutputStream outputStream;
        try {
            connection = owner.connect(context, url, headers, requestId,
                    handler);
            // A null connection ends the task here; the finally block still calls release, with
            // null.
            if (connection == null) {
                return;
            }

            // Method
            connection.setRequestMethod("POST");

            // 关闭缓存
            connection.setUseCaches(false);
            // Body
            if (body != null && body.length > 0) {
                // The array is wrapped in a stream for owner.copy. Its length becomes the header
                // value, so a 1024-byte body sends "1024". A null or empty body skips this block,
                // and the request goes out with no body and no length header.
                InputStream inputStream = new ByteArrayInputStream(body);
                long length = body.length;
                connection.setRequestProperty("CONTENT-LENGTH",
                        String.valueOf(length));
                // Must come before getOutputStream; without it HttpURLConnection throws
                // ProtocolException, which is reported with code -2.
                connection.setDoOutput(true);
                outputStream = new BufferedOutputStream(connection
                        .getOutputStream());

                owner.copy(outputStream, inputStream, requestId, length,
                        "CNetHttpTransfer.netPostGetData", false, handler);

            }

            // 保存对象
            HttpTransport.connections.put(requestId, connection);

            // Status Code
            int statusCode = connection.getResponseCode();

            // Headers
            Map<String, List<String>> headerFields = connection.getHeaderFields();

            // Headers are dumped before the start message is sent and before the body is read.
            owner.dumpHeaders(requestId, headerFields);
            // Start
            owner.sendMessage(1, requestId, statusCode, null, 0L, handler);

            // -1 means the length is unknown; the value is passed unchanged to readBody.
            long length = connection.getContentLength();

            owner.readBody(statusCode, connection, requestId, callback, length,
                    "CNetHttpTransfer.netPostGetData", handler);

        } catch (ProtocolException e) {
            // ProtocolException and SocketException are both IOException subclasses, so they must
            // come before the IOException catch. A socket error gets the same -1 code as other I/O
            // errors.
            owner.transferError(requestId, e, -2, handler);
        } catch (SocketException e) {
            owner.transferError(requestId, e, -1, handler);
        } catch (IOException e) {
            owner.transferError(requestId, e, -1, handler);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // OutOfMemoryError is not an Exception, so it is reported separately, with -3, through
            // sendMessage.
            owner.sendMessage(-1, requestId, -3, e, 0L, handler);
        } catch (Exception e) {
            owner.transferError(requestId, e, -100, handler);
        } finally {
            // Runs on every path, including the early return and all the catches.
            owner.release(connection, requestId, null);
        }
    }
}
