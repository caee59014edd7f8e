package com.nd.network.download;

/**
 * Hears the HTTP status the server answered a download of {@link com.nd.net.download.DownloadEngine} with.
 */
public interface HttpStatusCallback {
	void onHttpStatus(int sessionId, int httpStatus);
}
