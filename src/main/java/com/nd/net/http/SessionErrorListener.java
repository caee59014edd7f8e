package com.nd.net.http;

/**
 * One event of a {@link Session}, called on the session's looper.
 */
public interface SessionErrorListener {
	void onSessionError(int sessionId, int errorCode, Exception exception);
}
