package com.nd.net.http;

/**
 * One event of a {@link Session}, called on the session's looper.
 */
public interface ProgressChangeListener {
	void onProgress(int id, int percent);
}
