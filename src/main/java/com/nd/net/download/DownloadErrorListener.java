package com.nd.net.download;

/**
 * Hears a download of {@link DownloadEngine} fail after it reached its server (-1 I/O, -2 protocol, -4 local file, -7 no space, -100 other).
 */
public interface DownloadErrorListener {
	void onError(int id, int errorCode, Exception error);
}
