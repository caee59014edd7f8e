package com.nd.download.listener;

/**
 * Receives the body of a transfer of {@link com.nd.download.AdvCache} that is read into memory.
 */
public interface DownloadCallback {
	void onResponse(int id, byte[] body);
}
