/*
 * Delivers a byte download into two holders owned by the caller. On completion it copies the
 * received bytes into its own buffer and sets result code 0. Each connect progress event is also
 * passed to an optional listener.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.ResponseBuffer;
import com.nd.android.pandareader.common.ResultMessage;

final class BufferResultCallback extends DownloadCallback
{
    private final ProgressListener progressListener;
    private final ResponseBuffer response;
    private final ResultMessage result;

    BufferResultCallback(UrlDownloader downloader, ProgressListener progressListener, ResponseBuffer response, ResultMessage result)
    {
        this.progressListener = progressListener;
        this.response = response;
        this.result = result;
    }

    @Override
    public final void onComplete(Object value, String text)
    {
        // The value is cast to ResponseBuffer, so whatever calls onComplete must pass one. Only
        // its byte array is taken, not the buffer object.
        this.response.setBytes(((ResponseBuffer)value).getBytes());
        this.result.setCode(0);
    }

    @Override
    public final void onProgress(int sessionId)
    {
        super.onProgress(sessionId);
        if (this.progressListener != null)
        {
            this.progressListener.onProgress(sessionId);
        }
    }

    @Override
    public final void onError(int code, Exception exception)
    {
        // Every error is collapsed to -9, and the original code and exception are dropped.
        this.result.setCode(-9);
    }
}
