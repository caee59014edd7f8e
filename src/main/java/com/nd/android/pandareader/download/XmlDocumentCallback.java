/*
 * Adapts a byte download to a Document callback. The completed ResponseBuffer's bytes are wrapped
 * in a buffered stream and parsed with UrlDownloader.parseXml. Errors are passed through with
 * their code and exception, and progress reaches only the base DownloadCallback. The wrapped
 * callback is used without a null check, so one must be supplied.
 */
package com.nd.android.pandareader.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

import com.nd.net.http.ResponseBuffer;
import com.nd.android.pandareaderlib.log.Logger;

import org.w3c.dom.Document;

final class XmlDocumentCallback extends DownloadCallback
{
    private final DownloadCallback callback;

    XmlDocumentCallback(UrlDownloader downloader, DownloadCallback callback)
    {
        super();
        this.callback = callback;
    }

    /**
     * With missing bytes, or when parsing fails (the failure is logged), the callback receives a
     * null document.
     */
    @Override
    public final void onComplete(Object value, String text)
    {
        byte[] bytes = ((ResponseBuffer)value).getBytes();
        Document document = null;
        if (bytes != null)
        {
            BufferedInputStream stream = new BufferedInputStream(new ByteArrayInputStream(bytes));

            // Throwable is caught, so parser errors as well as exceptions are logged instead of
            // propagating out of onComplete.
            try
            {
                document = UrlDownloader.parseXml(stream);
            }
            catch (Throwable throwable)
            {
                Logger.error(throwable);
            }
        }
        this.callback.onComplete(document, text);
    }

    @Override
    public final void onProgress(int sessionId)
    {
        super.onProgress(sessionId);
    }

    @Override
    public final void onError(int code, Exception exception)
    {
        this.callback.onError(code, exception);
    }
}
