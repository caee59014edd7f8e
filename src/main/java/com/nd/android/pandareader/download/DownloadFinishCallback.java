/*
 * Ends a file download. On code 0 the callback completes with result 0 and the text gathered by
 * the data collector as its location; otherwise it receives the code as an error.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.FinishListener;

final class DownloadFinishCallback implements FinishListener 
{
    private final DownloadCallback callback;
    private final StringBuilder builder;
    final HttpDownloader owner;

    DownloadFinishCallback(final HttpDownloader owner,
            final DownloadCallback downloadCallback,
            final StringBuilder builder) {
        this.owner = owner;
        this.callback = downloadCallback;
        this.builder = builder;
    }

    @Override
    public final void onFinished(final int id,  final int code) 
    {
        if (this.callback != null) 
        {
            if (code == 0) 
            {
                callback.onComplete(0, builder.toString());
            } 
            else 
            {
                callback.onError(code, null);
            }
        }
		// Runs even without a callback: it resets the owner's retry state and deletes the
		// session's item by id.
		owner.resetRetry();
        DownloadUtils.deleteItem(id);
    }
}
