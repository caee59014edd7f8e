/*
 * Handles a failed byte download session. A nonzero code is forwarded with its exception to the
 * callback and logged. Retry state is reset on every call, including code 0, while the session
 * item is not deleted here.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.SessionErrorListener;
import com.nd.android.pandareaderlib.log.Logger;

final class SessionErrorReporter implements SessionErrorListener
{
    private final UrlDownloader owner;
    private final DownloadCallback callback;

    SessionErrorReporter(UrlDownloader owner, DownloadCallback callback)
    {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onSessionError(int sessionId, int errorCode, Exception exception)
    {
        if (errorCode != 0)
        {
            if (this.callback != null)
            {
                this.callback.onError(errorCode, exception);
            }

            Logger.debug("sessionId = " + sessionId + ", errorCode = " + errorCode);
            Logger.error(exception);
        }

        this.owner.resetRetry();
    }
}
