/*
 * Finishes a byte download. On code 0 the callback receives the engine-filled BytesHolder and the
 * collected text as the location; any other code goes to onError. Cleanup of the retry state and
 * the session item runs after either branch, even without a callback.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.BytesHolder;
import com.nd.net.http.FinishListener;

final class ResponseFinishCallback implements FinishListener 
{

    private final StringBuilder builder;
    private final DownloadCallback callback;
    private final BytesHolder result;
    final HttpDownloader owner;

    ResponseFinishCallback(final HttpDownloader owner,
            final DownloadCallback downloadCallback, final BytesHolder result,
            final StringBuilder builder) {
        this.owner = owner;
        this.callback = downloadCallback;
        this.result = result;
        this.builder = builder;
    }

    @Override
    public final void onFinished(final int id,  final int code) {
        if (this.callback != null) {
            if (code == 0) {
                // The builder is turned into a String only at this point, after all data chunks
                // have arrived.
                callback.onComplete(this.result, this.builder.toString());
            } else {
                callback.onError(code, null);
            }
        }
		owner.resetRetry();
        DownloadUtils.deleteItem(id);
    }
}
