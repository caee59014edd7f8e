/*
 * Uploads a local file as a POST body, then hands the server's response to handleResponse. The
 * file is opened and measured outside the network try block, so a missing file is reported with
 * code -4 before any connection exists. The body goes through writeFile in 1024-byte chunks, then
 * the response code and headers are reported, and the stream and connection are closed in finally.
 */
package com.nd.download;

import android.content.Context;

import com.nd.download.listener.DownloadCallback;
import com.nd.download.listener.DownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;

/**
 *         上传文件线程
 */
final class UploadFileTask implements Runnable {
	private int id;
	private String filePath;
	private Context context;
	private String url;
	private DownloadCallback callback;
	private DownloadListener listener;
	private AdvCache downloader;
	private HashMap headers;

	UploadFileTask(AdvCache cache, String path, int id, DownloadListener listener, Context context,String url, HashMap headers, DownloadCallback callback) {
		this.downloader = cache;
		this.filePath = path;
		this.id = id;
		this.listener = listener;
		this.context = context;
		this.url = url;
		this.headers = headers;
		this.callback = callback;
	}

	@Override
	public final void run() {
		FileInputStream inputStream = null;
		long length = 0L;
		try {
			File file = new File(this.filePath);
			inputStream = new FileInputStream(file);
			// Passing through a String keeps the value: a 2048-byte file gives 2048.
			length = Long.parseLong(String.valueOf(file.length()));
		} catch (IOException e) {
			e.printStackTrace();
			downloader.notifyResult(-1, this.id, -4, e,
					this.listener);
			// Returning here skips the second try, so its finally never sees a null stream.
			return;
		}

		HttpURLConnection conn = null;
		try {

			conn = downloader.openConnection(this.context, this.url, this.headers, id,
					this.listener);
			if (conn == null){
				return;
			}
			conn.setRequestMethod("POST");
			conn.setRequestProperty("CONTENT-LENGTH", String.valueOf(length));
			conn.setUseCaches(false);
			conn.setDoOutput(true);

			AdvCache.connections.put(id, conn);

			// Chunked mode must be set before getOutputStream; it sends the body in 1024-byte
			// pieces instead of buffering the whole file.
			conn.setChunkedStreamingMode(1024);
			OutputStream out = conn.getOutputStream();
			// 上传文件
			downloader.writeFile(out, inputStream, id, length, this.listener);

			int result = conn.getResponseCode();

			downloader.notifyHeaders(id, conn.getHeaderFields());

			downloader.notifyResult(1, id, result, null, this.listener);

			// The length passed is -1, not the response's Content-Length.
			downloader.handleResponse(result, conn, id, this.callback, -1L,
					this.listener);
		} catch (ProtocolException e) {
			downloader.notifyError(id, e,
					-2, this.listener);
		} catch (IOException e) {
			downloader.notifyError(id, e, -1,
					this.listener);
		} catch (Exception e) {
			downloader.notifyError(id, e, -100, this.listener);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			downloader.closeConnection(conn, id);
		}
	}
}
