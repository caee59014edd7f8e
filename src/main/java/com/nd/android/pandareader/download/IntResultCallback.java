/*
 * Records the outcome of a file download in a ResultMessage. On completion the Integer value
 * becomes the code and the text becomes the default URL; any error sets the code to -9.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareader.common.ResultMessage;

final class IntResultCallback extends DownloadCallback
{
    private final ProgressListener progressListener;
    private final ResultMessage result;

    IntResultCallback(UrlDownloader downloader, ResultMessage result)
    {
        this.progressListener = null;
        this.result = result;
    }

    @Override
    public final void onComplete(Object value, String text)
    {
        // Through downloadFile, TextSessionCompleteHandler passes Integer 0 and the collected
        // chunk text, so a success leaves code 0 and the response text as the default URL.
        this.result.setCode(((Integer)value).intValue());
        this.result.setDefaultUrl(text);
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
        this.result.setCode(-9);
    }
}
