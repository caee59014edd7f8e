package com.nd.download;

import android.content.Context;
import android.text.TextUtils;

import com.nd.download.listener.DownloadCallback;
import com.nd.download.listener.DownloadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine under the download and upload threads of this package (DownloadTask,
 * RangeDownloadTask, UploadBytesTask, UploadFileTask): opens the connections, follows redirects by
 * hand, saves or reads the body and reports each step to the transfer's listener. The open
 * connections are kept by transfer id.
 */
public class AdvCache {
	static final Map<Integer, HttpURLConnection> connections = new ConcurrentHashMap<Integer, HttpURLConnection>();

	private static final int MAX_REDIRECTS = 5;
	private static final int TIMEOUT = 30 * 1000;

	/** The listener of each open transfer, for the events that are reported without one. */
	private final Map<Integer, DownloadListener> listeners = new ConcurrentHashMap<Integer, DownloadListener>();

	/** Runs a download of url into path on its own thread; with resume it asks for the rest of a saved part. */
	public final void startDownload(Context context, String url, HashMap headers, int id, DownloadListener listener,
			String path, boolean resume) {
		new Thread(new RangeDownloadTask(this, context, url, headers, id, listener, path, resume)).start();
	}

	/** Breaks off the open connection of transfer id; its listener hears the failure. */
	public static void disconnect(int id) {
		HttpURLConnection conn = connections.get(id);
		if (conn != null) {
			conn.disconnect();
		}
	}

	final HttpURLConnection openConnection(Context context, String url, HashMap headers, int id, DownloadListener listener) {
		if (listener != null) {
			listeners.put(id, listener);
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (headers != null) {
				for (Object key : headers.keySet()) {
					conn.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
				}
			}
			return conn;
		} catch (IOException e) {
			notifyError(id, e, -1, listener);
			return null;
		}
	}

	final int readResponseCode(int id, HttpURLConnection conn, DownloadListener listener) throws IOException {
		int code = conn.getResponseCode();
		notifyResult(1, id, code, null, listener);
		return code;
	}

	/** For a redirect status, opens the Location with the same method and request headers. */
	final HttpURLConnection handleRedirect(Context context, String url, HttpURLConnection conn, int httpCode, int id,
			DownloadListener listener, String method, Map<String, List<String>> requestProperties) throws IOException {
		for (int i = 0; i < MAX_REDIRECTS && isRedirect(httpCode); i++) {
			String location = conn.getHeaderField("Location");
			if (TextUtils.isEmpty(location)) {
				break;
			}
			URL target = new URL(new URL(url), location);
			closeConnection(conn, id);
			conn = (HttpURLConnection) target.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod(method);
			for (Map.Entry<String, List<String>> property : requestProperties.entrySet()) {
				for (String value : property.getValue()) {
					conn.addRequestProperty(property.getKey(), value);
				}
			}
			connections.put(id, conn);
			url = target.toString();
			httpCode = readResponseCode(id, conn, listener);
		}
		return conn;
	}

	private static boolean isRedirect(int code) {
		return code == 301 || code == 302 || code == 303 || code == 307;
	}

	final void notifyHeaders(int id, Map<String, List<String>> headers) {
		DownloadListener listener = listeners.get(id);
		if (listener != null) {
			listener.onHeaders(id, headers);
		}
	}

	/** Reads a successful body into memory for the callback; any other status is a failure. */
	final void handleResponse(int httpCode, HttpURLConnection conn, int id, DownloadCallback callback, long length,
			DownloadListener listener) throws IOException {
		if (isRedirect(httpCode)) {
			httpCode = conn.getResponseCode();
		}
		if (httpCode < 200 || httpCode >= 300) {
			notifyResult(-1, id, httpCode, null, listener);
			return;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		try {
			copy(in, body, id, length, listener);
		} finally {
			in.close();
		}
		if (callback != null) {
			callback.onResponse(id, body.toByteArray());
		}
	}

	final void notifyError(int id, Exception error, int code, DownloadListener listener) {
		notifyResult(-1, id, code, error, listener);
	}

	final void notifyResult(int type, int id, int code, Throwable error, DownloadListener listener) {
		if (listener != null) {
			listener.onResult(type, id, code, error);
		}
	}

	final void closeConnection(HttpURLConnection conn, int id) {
		connections.remove(id);
		listeners.remove(id);
		if (conn != null) {
			conn.disconnect();
		}
	}

	/** A path that names a folder (or none) gets the file name of the URL. */
	final String getFilePath(String url, String path) {
		if (TextUtils.isEmpty(path) || path.endsWith("/") || new File(path).isDirectory()) {
			String name = url.replaceFirst("[?#].*$", "");
			name = name.substring(name.lastIndexOf('/') + 1);
			return (TextUtils.isEmpty(path) ? "" : path.endsWith("/") ? path : path + "/") + name;
		}
		return path;
	}

	/** The length already saved when resuming, else 0 after removing the old file; -1 on failure. */
	final long getLocalFileLength(String path, boolean resume, int id, DownloadListener listener) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			notifyResult(-1, id, -4, new IOException("cannot create " + parent), listener);
			return -1;
		}
		if (!file.exists()) {
			return 0;
		}
		if (resume) {
			return file.length();
		}
		if (!file.delete()) {
			notifyResult(-1, id, -4, new IOException("cannot remove " + file), listener);
			return -1;
		}
		return 0;
	}

	final RandomAccessFile openLocalFile(String path, int id, DownloadListener listener) {
		try {
			return new RandomAccessFile(path, "rw");
		} catch (IOException e) {
			notifyResult(-1, id, -4, e, listener);
			return null;
		}
	}

	/**
	 * Writes the body from offset when the server answered the range (206), else from the start;
	 * any status from 400 on is a failure.
	 */
	final void saveToFile(String path, RandomAccessFile localFile, HttpURLConnection conn, long offset, int id,
			DownloadListener listener) throws IOException {
		int code = conn.getResponseCode();
		if (code >= 400) {
			notifyResult(-1, id, code, null, listener);
			return;
		}
		if (code != 206) {
			offset = 0;
			localFile.setLength(0);
		}
		localFile.seek(offset);
		long length = conn.getContentLength();
		InputStream in = conn.getInputStream();
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			for (int n; (n = in.read(buffer)) > 0;) {
				localFile.write(buffer, 0, n);
				done += n;
				progress(id, done, length, listener);
			}
		} finally {
			in.close();
		}
		localFile.setLength(localFile.getFilePointer());
		if (listener != null) {
			listener.onSaved(id, path);
		}
	}

	final void writeBytes(OutputStream out, InputStream in, int id, long length, DownloadListener listener) throws IOException {
		copy(in, out, id, length, listener);
		out.close();
	}

	final void writeFile(OutputStream out, InputStream in, int id, long length, DownloadListener listener) throws IOException {
		copy(in, out, id, length, listener);
		out.close();
	}

	private void copy(InputStream in, OutputStream out, int id, long length, DownloadListener listener) throws IOException {
		byte[] buffer = new byte[8192];
		long done = 0;
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
			done += n;
			progress(id, done, length, listener);
		}
	}

	private static void progress(int id, long done, long total, DownloadListener listener) {
		if (listener != null) {
			listener.onProgress(id, done, total);
		}
	}
}
