/*
 * Runs one GET download on a worker thread. It opens a connection through the shared AdvCache,
 * registers it under its id, reads the response code, lets AdvCache handle any redirect, and hands
 * the result to handleResponse with the callback; every failure becomes a listener notification
 * with a numeric code.
 */
package com.nd.download;

import android.content.Context;

import com.nd.download.listener.DownloadCallback;
import com.nd.download.listener.DownloadListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *         下载线程
 */
final class DownloadTask implements Runnable {
	private int id;
	private Context context;
	private String url;
	private DownloadCallback callback;
	private DownloadListener listener;
	private HashMap headers;
	private AdvCache downloader;

	DownloadTask(AdvCache cache, Context context, String url,
			HashMap headers, int id, DownloadListener listener,
			DownloadCallback callback) {
		this.downloader = cache;
		this.context = context;
		this.url = url;
		this.headers = headers;
		this.id = id;
		this.listener = listener;
		this.callback = callback;
	}

	@Override
	public final void run() {
		HttpURLConnection conn = null;
		try {
			conn = downloader.openConnection(this.context, this.url, this.headers, id,
					this.listener);
			if (conn == null)
				return;
			// 不允许302重定向
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("GET");

			AdvCache.connections.put(id, conn);

			// 默认方式下获取请求头的值
			Map<String, List<String>> requestProperties = conn
					.getRequestProperties();

			// Request properties are captured above because HttpURLConnection rejects that call
			// once connected; the copy goes to handleRedirect with the method.
			int httpCode = downloader.readResponseCode(id,
					conn, this.listener);
			// With redirects off, a 3xx code reaches handleRedirect, and the connection it returns
			// replaces conn for every later step.
			conn = downloader.handleRedirect(this.context, this.url, conn,
					httpCode, id, this.listener, "GET", requestProperties);

			long length = conn.getContentLength();
			
			downloader.notifyHeaders(id, conn.getHeaderFields());

			downloader.handleResponse(httpCode, conn, id, this.callback,
					length, this.listener);
		} catch (ProtocolException e) {
			// Codes: -2 protocol error, -1 other I/O failure, -3 out of memory, -100 anything
			// else.
			downloader.notifyError(id, e,
					-2, this.listener);
		} catch (IOException e) {
			downloader.notifyError(id, e, -1,
					this.listener);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			downloader.notifyResult(-1, id, -3,
					e, this.listener);
		} catch (Exception e) {
			downloader.notifyError(id, e, -100, this.listener);
		}finally {
			downloader.closeConnection(conn, id);
		}

	}
}
