package com.nd.net.http;

/**
 * One event of a {@link Session}, called on the session's looper.
 */
public interface DataListener {
	void onData(int id, String text);
}
