/*
 * Posts an in-memory byte array and stores the server's reply in a local file. The body is written
 * through writeBytes only when data is non-empty; the response code and headers are then reported,
 * and the reply is saved by saveToFile from offset 0 at the path getFilePath derives from the url
 * and file name. Failures map to the same numeric codes as the download tasks, and closeConnection
 * runs in finally.
 */
package com.nd.download;

import android.content.Context;

import com.nd.download.listener.DownloadListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;

/**
 *         上传字节码线程
 */
final class UploadBytesTask implements Runnable {
	private int id;
	private Context context;
	private String url;
	private DownloadListener listener;
	private AdvCache downloader;
	private byte[] data;
	private String fileName;
	private HashMap headers;

	UploadBytesTask(AdvCache cache, Context context, String url, HashMap headers, int id, DownloadListener listener, byte[] data, String fileName) {
		this.downloader = cache;
		this.context = context;
		this.url = url;
		this.headers = headers;
		this.id = id;
		this.listener = listener;
		this.data = data;
		this.fileName = fileName;
	}

	@Override
	public final void run() {
		HttpURLConnection conn = null;
		try {
			conn = downloader.openConnection(this.context, this.url, this.headers, this.id, this.listener);
			if (conn == null)
				return;
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			// A null or empty array sends a POST with no body and no Content-Length set here.
			if ((this.data != null) && (this.data.length > 0)) {
				ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(this.data);
				long leThght = this.data.length;
				// For a 512-byte array the header reads 512 and writeBytes is told to expect 512
				// bytes.
				conn.setRequestProperty("CONTENT-LENGTH", String.valueOf(leThght));
				conn.setDoOutput(true);
				OutputStream outStream = conn.getOutputStream();
				downloader.writeBytes(outStream, arrayInputStream, this.id, leThght,this.listener);
			}
			
			// The connection enters the shared map only after the body is written, not during the
			// upload.
			AdvCache.connections.put(id, conn);

			int httpCode = conn.getResponseCode();
			
			downloader.notifyHeaders(this.id, conn.getHeaderFields());

			// The response code is reported as a status-1 result before the reply body is saved.
			downloader.notifyResult(1, this.id, httpCode, null,
					this.listener);
			// 文件断点续传
			String path = downloader.getFilePath(url, fileName);
			long localFileLength = downloader.getLocalFileLength(path, true, this.id, this.listener);
			// Only -1 stops the task here; the save below starts from offset 0 whatever length was
			// found.
			if (localFileLength == -1)
				return;

			RandomAccessFile localFile = downloader.openLocalFile(path, this.id, this.listener);
			if (localFile == null)
				return;
			downloader.saveToFile(path, localFile, conn, 0L, this.id, this.listener);
		} catch (ProtocolException e) {
			downloader.notifyError(this.id, e,
					-2, this.listener);
		} catch (IOException e) {
			downloader.notifyError(this.id, e, -1,
					this.listener);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			downloader.notifyResult(-1, this.id, -3,
					e, this.listener);
		} catch (Exception e) {
			downloader.notifyError(this.id, e, -100, this.listener);

		} finally {
			downloader.closeConnection(conn, id);
		}
	}
}
