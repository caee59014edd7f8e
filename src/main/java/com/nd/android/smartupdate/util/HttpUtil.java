/*
 * Both requests go through open for timeouts and copy for streaming, and each connection is
 * disconnected in a finally block. downloadFile sends a progress start message before connecting,
 * progress and percent messages while copying, and then either the done pair or the failed pair. A
 * null handler simply receives nothing, because send skips it.
 */
package com.nd.android.smartupdate.util;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The smart update's HTTP: form posts answered with JSON, and file downloads that report to a
 * notification handler (0 percent, 1 done, 2 failed) and a progress handler (0 start, 1 bytes
 * arg1 of arg2, 2 done, 3 failed).
 */
public final class HttpUtil {
	/**
	 * Applies to both connecting and each read.
	 */
	private static final int TIMEOUT = 30 * 1000;

	private HttpUtil() {
	}

	/** Posts content (a form) to url; the answer as JSON, null when there is none. */
	public static JSONObject postJson(Context context, String url, String content) {
		HttpURLConnection connection = null;
		try {
			connection = open(url);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(content.getBytes("UTF-8"));
			out.close();
			// Any status but 200 gives null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// With null handlers and total 0, copy sends no messages.
			copy(connection.getInputStream(), body, null, 0, null);
			// A body that is not a JSON object throws and is caught as null.
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Downloads url to path; whether the whole file was saved. */
	public static boolean downloadFile(Context context, String url, String path, Handler notifyHandler, Handler progressHandler) {
		// Sent before connecting, so even a connection failure is answered by a failure message.
		send(progressHandler, 0, 0, 0, null);
		HttpURLConnection connection = null;
		try {
			connection = open(url);
			// Turned into an exception so that the catch sends the failure messages.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			File file = new File(path);
			if (file.getParentFile() != null) {
				// If mkdirs fails, the FileOutputStream throws and the download is reported as
				// failed.
				file.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			try {
				copy(connection.getInputStream(), out, notifyHandler, connection.getContentLength(), progressHandler);
			} finally {
				// The file is closed even when copying fails; the bytes written so far stay on
				// disk.
				out.close();
			}
			// Done messages are sent only after the whole body is written and the file is closed.
			send(notifyHandler, 1, 0, 0, null);
			send(progressHandler, 2, 0, 0, null);
			return true;
		} catch (Exception e) {
			send(notifyHandler, 2, 0, 0, null);
			send(progressHandler, 3, 0, 0, null);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws java.io.IOException {
		// No connection is made yet; getResponseCode connects.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	/**
	 * Closes only the input; the caller closes the output.
	 */
	private static void copy(InputStream in, OutputStream out, Handler notifyHandler, int total, Handler progressHandler)
			throws java.io.IOException {
		try {
			byte[] buffer = new byte[8192];
			int done = 0;
			int lastPercent = -1;
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				done += n;
				// Computed in long because 30,000,000 bytes times 100 overflows an int. With total
				// 50,000, 8192 bytes give 16. An unknown length (-1) keeps the percent at 0, so
				// only the first read reports.
				int percent = total > 0 ? (int) (done * 100L / total) : 0;
				// Messages go out only when the percent changes, at most 101 pairs for a known
				// length.
				if (percent != lastPercent) {
					lastPercent = percent;
					// The percent goes to the notification handler as obj; the progress handler
					// gets bytes done and total in arg1 and arg2.
					send(notifyHandler, 0, 0, 0, percent);
					send(progressHandler, 1, done, total, null);
				}
			}
		} finally {
			in.close();
		}
	}

	private static void send(Handler handler, int what, int arg1, int arg2, Object obj) {
		if (handler != null) {
			handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
		}
	}
}
