/*
 * Receives progress updates as a single int value.
 */
package com.nd.android.pandareader.download;

public interface ProgressListener {
    public void onProgress(int value);
}
