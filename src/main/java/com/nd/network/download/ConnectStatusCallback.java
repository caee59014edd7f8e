package com.nd.network.download;

/**
 * Hears whether a download of {@link com.nd.net.download.DownloadEngine} reached its server: 0 connected, else failed.
 */
public interface ConnectStatusCallback {
	void onConnectStatus(int sessionId, int connectStatus);
}
