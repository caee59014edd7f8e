/*
 * Stores each GET download progress value in the owning RequestHandler's progress field, which
 * cancelAll reads.
 */
package com.nd.android.pandareader.common.request;

import com.nd.android.pandareader.download.ProgressListener;

final class ProgressForwarder implements ProgressListener {

    private RequestHandler owner;

    ProgressForwarder(RequestHandler handler) {
        owner = handler;
    }

    @Override
    public void onProgress(int progress) {
        owner.progress = progress;
    }
}
