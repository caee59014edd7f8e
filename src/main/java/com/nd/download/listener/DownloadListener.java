package com.nd.download.listener;

import java.util.List;
import java.util.Map;

/**
 * Events of one transfer of {@link com.nd.download.AdvCache}, called on the transfer's thread.
 */
public interface DownloadListener {
	/**
	 * type 1: the server answered with HTTP status code; type -1: the transfer failed with code
	 * (-1 I/O, -2 protocol, -3 out of memory, -4 local file, -100 other, else the HTTP status).
	 */
	void onResult(int type, int id, int code, Throwable error);

	void onHeaders(int id, Map<String, List<String>> headers);

	void onProgress(int id, long done, long total);

	/** The body has been saved to path. */
	void onSaved(int id, String path);
}
