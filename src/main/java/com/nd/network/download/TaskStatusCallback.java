package com.nd.network.download;

/**
 * Hears how a download of {@link com.nd.net.download.DownloadEngine} ended: 0 saved.
 */
public interface TaskStatusCallback {
	void onTaskStatus(int sessionId, int taskStatus);
}
