/*
 * A no-argument callback interface with a single method, onProgress.
 */
package com.nd.android.pandareader.shakeshare;

public interface ProgressListener
{
    public void onProgress();
}
