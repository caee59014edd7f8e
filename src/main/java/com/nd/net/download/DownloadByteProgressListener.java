package com.nd.net.download;

/**
 * Hears the bytes saved and the total of a download of {@link DownloadEngine}.
 */
public interface DownloadByteProgressListener {
	void onByteProgress(int id, long done, long total);
}
