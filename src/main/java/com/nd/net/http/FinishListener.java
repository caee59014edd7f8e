package com.nd.net.http;

/**
 * The end of a request, called on the session's looper: {@link #onFinished} with the result code
 * (0 for success, else the HTTP status) once it has run, {@link #onFinish} when it is stopped.
 */
public interface FinishListener {
	default void onFinished(int id, int code) {
	}

	default void onFinish(int id) {
	}
}
