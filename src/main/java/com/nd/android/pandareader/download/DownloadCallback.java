/*
 * Receives download results: onError and onComplete must be implemented, while onStart and
 * onProgress default to doing nothing.
 */
package com.nd.android.pandareader.download;

public abstract class DownloadCallback<T> {
    public abstract void onError(int errorCode, Exception ex);

    public abstract void onComplete(T result, String url);
    
    public void onStart(int id) { }

    public void onProgress(int progress) { }
}
