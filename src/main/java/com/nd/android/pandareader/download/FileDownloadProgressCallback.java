/*
 * Forwards the engine's percent progress for a file download to the callback's onStart, not
 * onProgress; the connect listener uses onProgress to pass the session id.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.ProgressChangeListener;

final class FileDownloadProgressCallback implements ProgressChangeListener {
    private final DownloadCallback callback;
    final HttpDownloader owner;
    FileDownloadProgressCallback(final HttpDownloader owner,
            final DownloadCallback callback) {
        this.owner = owner;
    	this.callback = callback;
    }

    @Override
    public final void onProgress(final int id, final int percent) {
    	if (callback != null) {
        	callback.onStart(percent);
    	}
    }
}
