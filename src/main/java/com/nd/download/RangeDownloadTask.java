/*
 * Resumes a download into a local file. It opens the connection, resolves the target path,
 * measures what is already on disk and, when data exists, asks only for the rest with a Range
 * header before handling any redirect and streaming the body through saveToFile. AdvCache does the
 * I/O and reporting, while this task fixes the order and closes both file and connection in
 * finally.
 */
package com.nd.download;

import android.content.Context;

import com.nd.download.listener.DownloadListener;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 断点续传线程
 * 
 *
 */
final class RangeDownloadTask implements Runnable {
	private Context context;
	private String url;
	private HashMap headers;
	private int taskId = -1;
	private DownloadListener listener;
	private String filePath;
	private boolean resume = true;
	private AdvCache downloader;

	RangeDownloadTask(AdvCache cache, Context context, String url,
			HashMap headers, int id, DownloadListener listener, String path,
			boolean resume) {
		this.downloader = cache;
		this.context = context;
		this.url = url;
		this.headers = headers;
		taskId = id;
		this.listener = listener;
		this.filePath = path;
		this.resume = resume;

	}

	@Override
	public final void run() {
		RandomAccessFile localFile = null;
		HttpURLConnection conn = null;

		try {
			conn = downloader.openConnection(this.context, this.url, this.headers, taskId,
					this.listener);
			if (conn == null)
				return;

			// 302重定向是不允许的
			conn.setInstanceFollowRedirects(false);
			String path = this.filePath;
			path = downloader.getFilePath(this.url, path);

			long localFileLength = downloader.getLocalFileLength(path, this.resume, taskId,
					this.listener);
			// A result of -1 ends the task; 0 means a fresh download sent without a Range header.
			if(localFileLength == -1){
				return;
			}

			localFile = downloader.openLocalFile(path, taskId, this.listener);
			if (localFile == null)
				return;

			conn.setRequestMethod("GET");

			if (localFileLength > 0L) {
				// The start offset is one byte before the local end: a 10-byte file sends bytes=9-
				// and saveToFile receives 9 as its offset.
				localFileLength -= 1L;
				conn.setRequestProperty("RANGE", "bytes="
						+ localFileLength + "-");

			}

			AdvCache.connections.put(taskId, conn);

			// 获得请求头参数
			Map<String, List<String>> requestProperties = conn
					.getRequestProperties();

			// The request properties, Range included, are captured before this first connect,
			// since HttpURLConnection rejects that call afterwards.
			int httpCode = downloader.readResponseCode(this.taskId,
					conn, this.listener);
			conn = downloader.handleRedirect(this.context, this.url, conn,
					httpCode, taskId, this.listener, "GET", requestProperties);

			downloader.notifyHeaders(taskId, conn.getHeaderFields());

			downloader.saveToFile(path, localFile, conn,
					localFileLength, taskId, this.listener);
		} catch (ProtocolException e) {
			downloader.notifyError(taskId, e,
					-2, this.listener);
		} catch (IOException e) {
			downloader.notifyError(taskId, e, -1,
					this.listener);
		} catch (Exception e) {
			downloader.notifyError(taskId, e, -100, this.listener);

		} finally {
			// The file is still null when an earlier step returned or threw, so it is checked
			// first; a failed close is only printed.
			if (localFile != null)
				try {
					localFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			downloader.closeConnection(conn, taskId);
		}
	}
}
