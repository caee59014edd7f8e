/*
 * Receives scan results on the scan thread: one absolute path per matching file, then a completion
 * call.
 */
package com.nd.android.pandareader.browser.search;

public interface ScanListener {
    void onFileFound(String filename);
    void onScanFinished();
}
