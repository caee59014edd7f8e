/*
 * Callbacks reporting a download's start, progress value and finish.
 */
package com.nd.android.pandareader.sync;

public interface DownloadListener{
    
    
    public void onStart();
    
    public void onProgress(int progress);
    
    public void onFinish();
}
