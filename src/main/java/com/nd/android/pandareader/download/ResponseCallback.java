/*
 * Collects the result of loadDocument. On completion it copies the received bytes into the
 * caller's buffer and sets code 0. Any error, including the code 0 sent by SessionFinishListener,
 * sets code -9.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.ResponseBuffer;
import com.nd.android.pandareader.common.ResultMessage;

final class ResponseCallback extends DownloadCallback
{
    private final ResponseBuffer response;
    private final ResultMessage result;

    ResponseCallback(UrlDownloader downloader, ResponseBuffer response, ResultMessage result)
    {
        this.response = response;
        this.result = result;
    }

    @Override
    public final void onComplete(Object value, String text)
    {
        this.response.setBytes(((ResponseBuffer)value).getBytes());
        this.result.setCode(0);
    }

    @Override
    public final void onError(int code, Exception exception)
    {
        this.result.setCode(-9);
    }
}
