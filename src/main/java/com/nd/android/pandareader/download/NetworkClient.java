/*
 * Declares the network operations subclasses provide, such as opening streams, fetching XML
 * documents, reading bytes or strings, sending text, and saving files with DownloadCallback
 * notification, and holds shared request settings. Subclasses read the request body and headers
 * that callers set through setBody and setHeaders, along with the retry counter and the two fixed
 * timeouts.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.net.http.HttpEngine;

import java.io.InputStream;
import java.util.HashMap;

import org.w3c.dom.Document;

public abstract class NetworkClient {

    public abstract InputStream openStream(String url);

    public abstract Document requestDocument(String url);

    public abstract void requestXml(String url, DownloadCallback<Document> callback);

    public abstract byte[] readBytes(String url, int maxSize);

    public abstract String readString(String url, int maxSize);

    public abstract ResultMessage requestText(String content, String url);

    public abstract ResultMessage requestWithRetry(String content, String url, boolean append, int retry);

    public abstract void requestFile(String url, String savePath, DownloadCallback<Integer> callback);

    public abstract void downloadFile(String url, String savePath, boolean append, DownloadCallback<Integer> callback, int retry);

    /**
     * Returns null when the stream is null or parsing throws; the exception is logged, not
     * rethrown.
     */
    protected static Document parseXml(InputStream inputStream) {
        Document document = null;
        if (inputStream != null) {
            try {
                document = DownloadUtils.getDocumentBuilder().parse(inputStream);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return document;
    }

    /**
     * Blocks the calling thread, checking every 100 ms, for as long as the result code is -90;
     * there is no timeout, and exceptions from sleep are ignored.
     */
    protected static void waitForResult(ResultMessage result) {
        if (result != null) {
            //waiting for async result
            while (result.getCode() == -90) {
                try {
                    Thread.sleep(100);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Zeroes this client's retry counter and also resets the shared HttpEngine and sets its retry
     * count to 0.
     */
    protected final void resetRetry() {
        retryCount = 0;
        HttpEngine.reset();
        HttpEngine.setRetryCount(0);
    }
    private int retryCount = 0;

    protected final int getRetryCount() {
        return retryCount;
    }
    /**
     * Both timeouts are fixed at 30 * 1000 = 30000 and have no setter.
     */
    private int connectTimeout = 30 * 1000;

    protected final int getConnectTimeout() {
        return connectTimeout;
    }
    private int readTimeout = 30 * 1000;

    protected final int getReadTimeout() {
        return readTimeout;
    }

    protected final int resetRetryCount() {
        return retryCount = 0;
    }
    private byte[] body;

    protected final byte[] getBody() {
        return body;
    }

    public final void setBody(byte[] value) {
        this.body = value;
    }
    private HashMap<String, Object> headers;

    protected final HashMap<String, Object> getHeaders() {
        return headers;
    }

    public final void setHeaders(HashMap<String, Object> headers) {
        this.headers = headers;
    }

}
