package com.nd.network.download;

/**
 * Hears the message of a failed download of {@link com.nd.net.download.DownloadEngine}.
 */
public interface ErrorMessageCallback {
	void onErrorMessage(int sessionId, String errorMessage);
}
