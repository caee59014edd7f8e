package com.elvedor.android.net.http;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs HTTP requests on worker threads and reports them to a TransferHandler: 1 started (status),
 * 4 data (received, total), 3 ended (status), -1 failed (code, exception).
 */
class HttpTransport {

    static final Map<Integer, HttpURLConnection> connections = new ConcurrentHashMap<Integer, HttpURLConnection>();

    private static final AtomicInteger nextRequestId = new AtomicInteger(1);

    private final ExecutorService executor = Executors.newCachedThreadPool();

    int post(String url, ByteResponse callback, HashMap headers, TransferHandler handler, Context context) {
        return postWithBody(url, null, callback, headers, handler, context);
    }

    int postWithBody(String url, byte[] body, ByteResponse callback, HashMap headers,
                     TransferHandler handler, Context context) {
        int requestId = nextRequestId.getAndIncrement();
        executor.execute(new PostRequestTask(this, requestId, context, url, headers, handler, body, callback));
        return requestId;
    }

    HttpURLConnection getConnection(int requestId) {
        return connections.get(requestId);
    }

    HttpURLConnection connect(Context context, String url, HashMap headers, int requestId,
                              TransferHandler handler) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TimeoutConfig.connectTimeout);
        connection.setReadTimeout(TimeoutConfig.readTimeout);
        if (headers != null) {
            Iterator iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                connection.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return connection;
    }

    int getResponse(int requestId, HttpURLConnection connection, String tag, TransferHandler handler)
            throws IOException {
        int statusCode = connection.getResponseCode();
        sendMessage(1, requestId, statusCode, null, 0L, handler);
        return statusCode;
    }

    HttpURLConnection followRedirect(Context context, String url, HttpURLConnection connection, int statusCode,
                                     int requestId, TransferHandler handler, String method,
                                     Map<String, List<String>> reqProperties) throws IOException {
        String location = connection.getHeaderField("Location");
        if (statusCode < 300 || statusCode >= 400 || location == null) {
            return connection;
        }
        connection.disconnect();
        HttpURLConnection redirected = connect(context, new URL(new URL(url), location).toString(), null,
                requestId, handler);
        for (Map.Entry<String, List<String>> property : reqProperties.entrySet()) {
            for (String value : property.getValue()) {
                redirected.addRequestProperty(property.getKey(), value);
            }
        }
        redirected.setRequestMethod(method);
        connections.put(requestId, redirected);
        redirected.getResponseCode();
        return redirected;
    }

    void dumpHeaders(int requestId, Map<String, List<String>> headerFields) {
        Log.d("HttpTransport", requestId + " " + headerFields);
    }

    void copy(OutputStream out, InputStream in, int requestId, long length, String tag, boolean report,
              TransferHandler handler) throws IOException {
        byte[] buffer = new byte[4096];
        long copied = 0;
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            copied += count;
            if (report) {
                sendMessage(4, requestId, 0, new Long[]{copied, length}, 0L, handler);
            }
        }
        out.flush();
        out.close();
    }

    void readBody(int statusCode, HttpURLConnection connection, int requestId, ByteResponse callback,
                  long length, String tag, TransferHandler handler) throws IOException {
        InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(out, in, requestId, length, tag, true, handler);
            in.close();
            if (callback != null && statusCode < 400) {
                callback.setData(out.toByteArray());
            }
        }
        sendMessage(3, requestId, statusCode, null, 0L, handler);
    }

    void transferError(int requestId, Exception e, int code, TransferHandler handler) {
        e.printStackTrace();
        sendMessage(-1, requestId, code, e, 0L, handler);
    }

    void sendMessage(int what, int requestId, int arg, Object obj, long value, TransferHandler handler) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(what, requestId, arg, obj);
        handler.sendMessage(message);
    }

    void release(HttpURLConnection connection, int requestId, Object reserved) {
        if (connection != null) {
            connection.disconnect();
        }
        connections.remove(requestId);
    }
}
