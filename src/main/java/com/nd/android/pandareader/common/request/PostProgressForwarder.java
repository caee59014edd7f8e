/*
 * Stores each POST progress value in the owning RequestHandler's progress field, which cancelAll
 * reads later.
 */
package com.nd.android.pandareader.common.request;

import com.nd.android.pandareader.download.ProgressListener;

final class PostProgressForwarder implements ProgressListener {

	private RequestHandler owner;

    PostProgressForwarder(RequestHandler handler) {
        owner = handler;
    }

    @Override
    public void onProgress(int progress) {
        owner.progress = progress;
    }
}
