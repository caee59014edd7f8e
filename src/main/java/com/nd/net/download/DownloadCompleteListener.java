package com.nd.net.download;

/**
 * Hears that a download of {@link DownloadEngine} is over, saved, failed or stopped.
 */
public interface DownloadCompleteListener {
	void onComplete(int id);
}
