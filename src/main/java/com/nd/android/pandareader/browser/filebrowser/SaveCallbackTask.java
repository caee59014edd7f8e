/*
 * Download service connection that, once bound, stores the bound service on the browser as its
 * download helper.
 */
package com.nd.android.pandareader.browser.filebrowser;

import com.nd.android.pandareader.download.BaseDownloadServiceConnection;

final class SaveCallbackTask extends BaseDownloadServiceConnection {
    /** The owning browser. */
    final FileBrowser browser;

    /**
     *
     * Instantiates a new save callback task.
     */
    SaveCallbackTask(FileBrowser b) {
        super();
        browser = b;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onServiceBound() {
        // The base class runs first, so getService is read only after it has handled the binding.
        super.onServiceBound();
        browser.downloadHelper = getService();
    }
}
