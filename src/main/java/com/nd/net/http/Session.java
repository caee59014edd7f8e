/*
 * Collects listeners of any type and lets HttpEngine fire numbered events at them. fire posts each
 * event to the session's looper, where dispatch calls the listeners in the order they were added
 * and picks methods by the interfaces each listener implements. A listener implementing several
 * interfaces of one event hears each of them. Events reach the looper in the order they are fired.
 */
package com.nd.net.http;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of one request; {@link HttpEngine} reports the request's events to them on the
 * looper the session was made with, in the order they happen.
 */
public class Session implements ResponseData {
	/**
	 * Event numbers passed to fire; any value outside 0 to 4 is dispatched as an error.
	 */
	static final int CONNECT = 0;
	static final int HTTP_RESULT = 1;
	static final int DATA = 2;
	static final int PROGRESS = 3;
	static final int FINISH = 4;
	static final int ERROR = 5;

	private final Handler handler;
	/**
	 * Kept in the order of adding, which is the order dispatch calls them.
	 */
	private final List<Object> listeners = new ArrayList<Object>();

	public Session(Looper looper) {
		handler = new Handler(looper);
	}

	public void addListener(Object listener) {
		listeners.add(listener);
	}

	/**
	 * Called from worker threads; the Runnable captures every argument, so the listeners run later
	 * on the looper.
	 */
	final void fire(final int event, final int id, final int code, final String text, final Exception exception) {
		handler.post(new Runnable() {
			public void run() {
				for (Object listener : listeners) {
					dispatch(listener, event, id, code, text, exception);
				}
			}
		});
	}

	private static void dispatch(Object listener, int event, int id, int code, String text, Exception exception) {
		// code holds the connect status, HTTP status, percent, result code or error code,
		// depending on the event; only DATA uses text.
		switch (event) {
		case CONNECT:
			if (listener instanceof ConnectListener) ((ConnectListener) listener).onConnectStatus(id, code);
			if (listener instanceof ConnectStatusListener) ((ConnectStatusListener) listener).onConnectStatus(id, code);
			break;
		case HTTP_RESULT:
			if (listener instanceof HttpResultListener) ((HttpResultListener) listener).onHttpResult(id, code);
			break;
		case DATA:
			if (listener instanceof DataListener) ((DataListener) listener).onData(id, text);
			if (listener instanceof ChunkListener) ((ChunkListener) listener).onChunk(id, text);
			break;
		case PROGRESS:
			if (listener instanceof ProgressChangeListener) ((ProgressChangeListener) listener).onProgress(id, code);
			if (listener instanceof StatusListener) ((StatusListener) listener).onStatus(id, code);
			break;
		case FINISH:
			if (listener instanceof FinishListener) ((FinishListener) listener).onFinished(id, code);
			if (listener instanceof SessionCompleteListener) ((SessionCompleteListener) listener).onSessionComplete(id, code);
			break;
		// ERROR is handled here, like any other value outside the cases above.
		default:
			if (listener instanceof ErrorListener) ((ErrorListener) listener).onError(id, code, exception);
			if (listener instanceof SessionErrorListener) ((SessionErrorListener) listener).onSessionError(id, code, exception);
			break;
		}
	}
}
