package com.nd.net.download;

/**
 * Hears the progress of a download of {@link DownloadEngine} in tenths of a percent.
 */
public interface DownloadProgressListener {
	void onProgress(int id, int progress);
}
