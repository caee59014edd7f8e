/*
 * Turns the transfer events of AdvCache into the listener callbacks of this package and of
 * com.nd.network.download. Each event becomes an Event posted to the main looper, where post hands
 * it to every listener and the Event picks the interfaces it serves by instanceof. stop marks an
 * id before disconnecting it. complete clears the per-download state and posts onComplete after a
 * failure, a stop or a save.
 */
package com.nd.net.download;

import android.os.Handler;
import android.os.Looper;

import com.nd.download.AdvCache;
import com.nd.download.listener.DownloadListener;
import com.nd.network.download.ConnectStatusCallback;
import com.nd.network.download.ErrorMessageCallback;
import com.nd.network.download.HttpStatusCallback;
import com.nd.network.download.TaskStatusCallback;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the downloads that {@link DownloadController} starts on the transfer threads of
 * {@link AdvCache} and tells each event to every added listener (the callback interfaces of this
 * package and of com.nd.network.download) on the main thread. Each download ends with
 * onComplete: saved (after onTaskStatus 0), failed, or stopped.
 */
public class DownloadEngine implements DownloadListener {
	/**
	 * Any objects may be added; an event reaches only those implementing the interface it serves,
	 * and copy-on-write lets another thread add while the main thread iterates.
	 */
	private final List<Object> listeners = new CopyOnWriteArrayList<Object>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Ids whose server has answered; it makes onConnectStatus(0) go out once and tells a connect
	 * failure from a later error.
	 */
	private final Set<Integer> connected = ConcurrentHashMap.newKeySet();
	/**
	 * Cleared by DownloadController.releaseSession, not by complete.
	 */
	final Set<Integer> stopped = ConcurrentHashMap.newKeySet();
	final Map<Integer, Integer> lastProgress = new ConcurrentHashMap<Integer, Integer>();
	final AdvCache transfers = new AdvCache();

	public void addListener(Object listener) {
		listeners.add(listener);
	}

	/** Stops download id; it ends with onComplete only. */
	final void stop(int id) {
		// Marked before disconnecting, so any event for id that arrives after this call is handled
		// as a stop.
		stopped.add(id);
		AdvCache.disconnect(id);
	}

	@Override
	public void onResult(int type, final int id, final int code, final Throwable error) {
		// For a stopped download a failure only completes it, with no error or status callbacks,
		// while a status report throws instead of being passed on.
		if (stopped.contains(id)) {
			if (type == 1) {
				throw new IllegalStateException("download " + id + " stopped");
			}
			complete(id);
			return;
		}
		if (type == 1) {
			if (connected.add(id)) {
				post(new Event() {
					void tell(Object listener) {
						if (listener instanceof ConnectStatusCallback) {
							((ConnectStatusCallback) listener).onConnectStatus(id, 0);
						}
					}
				});
			}
			post(new Event() {
				void tell(Object listener) {
					if (listener instanceof HttpStatusCallback) {
						((HttpStatusCallback) listener).onHttpStatus(id, code);
					}
				}
			});
			return;
		}
		// Example: a failure before any status gives ConnectStatusCallback the code; after a
		// status, a negative code goes to DownloadErrorListener, while a 404 with no error only
		// gives the message "HTTP 404".
		final boolean reached = connected.contains(id);
		final String message = error == null ? "HTTP " + code : String.valueOf(error.getMessage());
		// A message containing ENOSPC or No space is reported as -7, whatever the code.
		final int errorCode = message.contains("ENOSPC") || message.contains("No space") ? -7 : code;
		post(new Event() {
			void tell(Object listener) {
				if (listener instanceof ErrorMessageCallback) {
					((ErrorMessageCallback) listener).onErrorMessage(id, message);
				}
				if (!reached && listener instanceof ConnectStatusCallback) {
					((ConnectStatusCallback) listener).onConnectStatus(id, errorCode);
				}
				if (reached && errorCode < 0 && listener instanceof DownloadErrorListener) {
					((DownloadErrorListener) listener).onError(id, errorCode,
							error instanceof Exception ? (Exception) error : new Exception(error));
				}
			}
		});
		complete(id);
	}

	@Override
	public void onHeaders(int id, Map<String, List<String>> headers) {
	}

	@Override
	public void onProgress(final int id, final long done, final long total) {
		if (stopped.contains(id)) {
			throw new IllegalStateException("download " + id + " stopped");
		}
		// Tenths of a percent: done 512 of total 2048 gives 250; an unknown total (0 or less)
		// gives 0 and is posted every time.
		final int progress = total > 0 ? (int) (done * 1000 / total) : 0;
		Integer last = lastProgress.put(id, progress);
		// Skips a call that leaves the tenth unchanged, except the last one, where done equals
		// total.
		if (total > 0 && last != null && last == progress && done != total) {
			return;
		}
		post(new Event() {
			void tell(Object listener) {
				if (listener instanceof DownloadProgressListener) {
					((DownloadProgressListener) listener).onProgress(id, progress);
				}
				if (listener instanceof DownloadByteProgressListener) {
					((DownloadByteProgressListener) listener).onByteProgress(id, done, total);
				}
			}
		});
	}

	@Override
	public void onSaved(final int id, String path) {
		post(new Event() {
			void tell(Object listener) {
				if (listener instanceof TaskStatusCallback) {
					((TaskStatusCallback) listener).onTaskStatus(id, 0);
				}
			}
		});
		complete(id);
	}

	/**
	 * Drops the per-download state of id but leaves its mark in stopped for releaseSession.
	 */
	final void complete(final int id) {
		connected.remove(id);
		lastProgress.remove(id);
		post(new Event() {
			void tell(Object listener) {
				if (listener instanceof DownloadCompleteListener) {
					((DownloadCompleteListener) listener).onComplete(id);
				}
			}
		});
	}

	/**
	 * Posts run on the main looper in posting order, and each one tells the listeners present when
	 * it runs.
	 */
	private void post(final Event event) {
		handler.post(new Runnable() {
			public void run() {
				for (Object listener : listeners) {
					event.tell(listener);
				}
			}
		});
	}

	private abstract static class Event {
		abstract void tell(Object listener);
	}
}
