package com.nd.net.http;

/**
 * One event of a {@link Session}, called on the session's looper.
 */
public interface ErrorListener {
	void onError(int id, int error, Exception exception);
}
