/*
 * Runs HTTP requests on a shared cached thread pool and reports each one to its Session through
 * fire. start snapshots the retry count and timeouts, takes a new id and queues a worker that
 * calls request once per attempt. request connects, fires CONNECT and HTTP_RESULT, may record the
 * header fields, then streams the body to a file or a buffer with PROGRESS events and ends with
 * DATA and FINISH. running and cancelled are keyed by the same id and shared with cancel, which
 * disconnects an attempt in flight. Ids count up from 1 across all requests.
 */
package com.nd.net.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The HTTP engine under the network clients: runs each request on a worker thread, reports its
 * events to its {@link Session}, and, while cookies are accepted, keeps each request's response
 * headers (the cookies) by request id until the record is deleted. The retry count and timeouts set here apply to the next request.
 */
public final class HttpEngine {
	private static final HttpEngine instance = new HttpEngine();
	/**
	 * Shared by every request, including an upload whose file read fails, so each call returns a
	 * distinct id.
	 */
	private static final AtomicInteger nextId = new AtomicInteger(1);
	private static final ExecutorService workers = Executors.newCachedThreadPool();
	/**
	 * Header fields by request id, filled only while acceptCookies is set; entries stay until
	 * deleteRecord or clearAll.
	 */
	private static final Map<Integer, Map<String, List<String>>> records = new ConcurrentHashMap<Integer, Map<String, List<String>>>();
	private static final Map<Integer, Object> states = new ConcurrentHashMap<Integer, Object>();
	/**
	 * The connection of the attempt in progress, which cancel disconnects; removed when the worker
	 * ends.
	 */
	private static final Map<Integer, HttpURLConnection> running = new ConcurrentHashMap<Integer, HttpURLConnection>();
	private static final java.util.Set<Integer> cancelled = java.util.Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
	/**
	 * Extra attempts after the first, read as an int when a request starts.
	 */
	private static long retryCount;
	private static int connectTimeout = 30 * 1000;
	private static int readTimeout = 30 * 1000;
	private static long lastResetTime;
	private static boolean acceptCookies;

	public static HttpEngine getInstance() {
		return instance;
	}

	public static HttpEngine reset() {
		return instance;
	}

	public static HttpEngine ensureOpen() {
		return instance;
	}

	public static void setRetryCount(long count) {
		retryCount = count;
	}

	public static void setConnectTimeout(int timeout) {
		connectTimeout = timeout;
	}

	public static void setReadTimeout(int timeout) {
		readTimeout = timeout;
	}

	/**
	 * Writes the body to path from its start, replacing any file there.
	 */
	public static int downloadFile(String url, String path, boolean overwrite, HashMap<String, Object> headers, Session session, Context context) {
		return start(url, null, path, null, headers, session);
	}

	public static int downloadBytes(String url, BytesHolder result, HashMap<String, Object> headers, Session session, Context context) {
		return start(url, null, null, result, headers, session);
	}

	public static int download(String url, byte[] body, String path, HashMap<String, Object> headers, Session session, Context context) {
		return start(url, body, path, null, headers, session);
	}

	public static int download(String url, byte[] body, BytesHolder result, HashMap<String, Object> headers, Session session, Context context) {
		return start(url, body, null, result, headers, session);
	}

	/** Uploads the file at filePath (its bytes as the POST body) and reads the answer into result. */
	public static int download(String url, String filePath, BytesHolder result, HashMap<String, Object> headers, Session session, Context context) {
		byte[] body = null;
		try {
			// A null filePath sends no body, so the request is a GET.
			body = filePath == null ? null : java.nio.file.Files.readAllBytes(new File(filePath).toPath());
		} catch (IOException e) {
			// A file that cannot be read gets its own id and only an ERROR (-4); no request is
			// started.
			final int id = nextId.getAndIncrement();
			session.fire(Session.ERROR, id, -4, null, e);
			return id;
		}
		return start(url, body, null, result, headers, session);
	}

	/** While cookies are accepted, each request's response headers are kept for getCookies. */
	public static void saveAcceptCookies(boolean accept) {
		acceptCookies = accept;
	}

	public static Map<String, List<String>> getCookies(int id) {
		return records.get(id);
	}

	public static void deleteRecord(int id) {
		records.remove(id);
		states.remove(id);
	}

	/** Stops a running request; its session hears nothing more. */
	public static void cancel(int id) {
		// Marked first, because between attempts no connection is registered, and the retry loop
		// and the final check still see the mark.
		cancelled.add(id);
		HttpURLConnection connection = running.get(id);
		if (connection != null) {
			connection.disconnect();
		}
	}

	public static void setDownloadState(int id, Object state) {
		if (state == null) {
			states.remove(id);
		} else {
			states.put(id, state);
		}
	}

	public static void clearAll() {
		records.clear();
		states.clear();
	}

	public static void setLastResetTime(long time) {
		lastResetTime = time;
	}

	/**
	 * A body makes the request a POST; the response goes to the file at path, else into result.
	 * Connection failures are retried retryCount times before the session gets an error (-1).
	 */
	private static int start(final String url, final byte[] body, final String path, final BytesHolder result,
			final HashMap<String, Object> headers, final Session session) {
		final int id = nextId.getAndIncrement();
		// Read once here, so setters called later leave this request unchanged; example:
		// retryCount 2 allows up to three attempts.
		final int retries = (int) retryCount;
		final int connect = connectTimeout;
		final int read = readTimeout;
		workers.execute(new Runnable() {
			public void run() {
				IOException failure = null;
				try {
					// Only an IOException leads to another attempt, and a cancel ends the loop
					// before the next one.
					for (int attempt = 0; attempt <= retries && !cancelled.contains(id); attempt++) {
						try {
							request(id, url, body, path, result, headers, session, connect, read);
							return;
						} catch (IOException e) {
							failure = e;
						}
					}
					// A cancelled request gets no ERROR even when its last attempt failed.
					if (!cancelled.contains(id)) {
						session.fire(Session.ERROR, id, -1, null, failure);
					}
				} finally {
					// Clears both marks for the id whatever the outcome.
					running.remove(id);
					cancelled.remove(id);
				}
			}
		});
		return id;
	}

	private static void request(int id, String url, byte[] body, String path, BytesHolder result, HashMap<String, Object> headers,
			Session session, int connect, int read) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Registered before any I/O, so cancel can disconnect even while the connection is being
		// made.
		running.put(id, connection);
		try {
			connection.setConnectTimeout(connect);
			connection.setReadTimeout(read);
			if (headers != null) {
				for (Map.Entry<String, Object> header : headers.entrySet()) {
					// Values are sent as their string form, so a null value goes out as the text
					// null.
					connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
				}
			}
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			// Sends the request and waits for the status line, so CONNECT fires only once the
			// server has answered.
			int status = connection.getResponseCode();
			session.fire(Session.CONNECT, id, 0, null, null);
			if (acceptCookies) {
				Map<String, List<String>> fields = new HashMap<String, List<String>>();
				for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
					// HttpURLConnection lists the status line under a null key, and that entry is
					// left out of the record.
					if (field.getKey() != null) {
						fields.put(field.getKey(), field.getValue());
					}
				}
				records.put(id, fields);
			}
			session.fire(Session.HTTP_RESULT, id, status, null, null);
			// An error status ends the request with a FINISH carrying that status, and no body is
			// read; the session gets no ERROR for it.
			if (status >= 400) {
				session.fire(Session.FINISH, id, status, null, null);
				return;
			}
			// -1 when the server gives no length; then every percent is 0 and only one PROGRESS
			// fires.
			long length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out;
			if (path != null) {
				File file = new File(path);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				// Replaces any file already at path.
				out = new FileOutputStream(file);
			} else {
				out = new ByteArrayOutputStream();
			}
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					done += n;
					// Example: a length of 20000 read in 8192-byte chunks gives 40, 81 and 100; an
					// event fires only when the percent changes.
					int percent = length > 0 ? (int) (done * 100 / length) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						session.fire(Session.PROGRESS, id, percent, null, null);
					}
				}
			} finally {
				in.close();
				out.close();
			}
			// A request cancelled during the read ends without DATA or FINISH and leaves result
			// unset.
			if (cancelled.contains(id)) {
				return;
			}
			if (result != null) {
				// start's callers pass either path or result, so when result is set, out is the
				// byte buffer.
				result.setBytes(((ByteArrayOutputStream) out).toByteArray());
			}
			// The text is the connection's URL, which differs from url when redirects were
			// followed.
			session.fire(Session.DATA, id, 0, connection.getURL().toString(), null);
			session.fire(Session.FINISH, id, 0, null, null);
		} finally {
			// Runs on every path, including early returns and exceptions; a retry then opens a new
			// connection.
			connection.disconnect();
		}
	}
}
