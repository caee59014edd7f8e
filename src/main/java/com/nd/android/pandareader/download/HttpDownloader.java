/*
 * Downloads over HTTP through the shared HttpEngine in two modes. Asynchronous methods build a
 * DownloadSession wired with listener objects that report to a DownloadCallback. Blocking methods
 * wrap such a callback around a ResultMessage and wait on that message. File downloads go through
 * downloadFile and its text collector, while byte, string, stream and XML reads go through
 * downloadBytesAsync and then decode or parse the bytes. Each request sets the engine's retry
 * count and timeouts from this client's settings just before it starts.
 */
package com.nd.android.pandareader.download;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.net.http.BytesHolder;
import com.nd.net.http.DownloadSession;
import com.nd.net.http.HttpEngine;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * 网络下载客户端，提供阻塞（同步）与非阻塞（异步）两种方式。
 */
public final class HttpDownloader extends NetworkClient
{
	private Context	context;

	protected HttpDownloader(Context context)
	{
		// The context is passed to each status handler and to the engine for every request.
		this.context = context;
	}

	@Override
	public ResultMessage requestText(String url, String filePath)
	{
		// Text requests use no overwrite and type -1.
		return requestWithRetry(url, filePath, false, -1);
	}

	@Override
	public ResultMessage requestWithRetry(String url, String filePath, boolean isOverwrite, int type)
	{
		// The type is not used; the call goes to the blocking file download with no progress
		// listener.
		return this.downloadFileBlocking(url, filePath, isOverwrite, null);
	}

	public ResultMessage downloadFileBlocking(String url, String filePath, boolean isOverwrite, ProgressListener listener)
	{
		// The message starts at -90. The callback overwrites it with the finish result code, or
		// with -9 on error, and waitForResult receives this same object.
		ResultMessage resultMessage = new ResultMessage(-90);
		// The retry count is reset both before the request and after the wait.
		resetRetryCount();
		this.downloadFile(url, filePath, isOverwrite, new MessageResultCallback(this, listener, resultMessage), -1);
		this.waitForResult(resultMessage);
		resetRetryCount();
		return resultMessage;
	}

	@Override
	public void requestFile(String url, String filePath, DownloadCallback<Integer> callback)
	{
		this.downloadFile(url, filePath, false, callback, -1);
	}

	@Override
	public void downloadFile(final String url, final String filePath, final boolean isOverwrite, final DownloadCallback<Integer> callback,
			final int type)
	{
		StringBuilder result = new StringBuilder();
		// An empty or null URL throws NullPointerException before any file or session work starts.
		if (TextUtils.isEmpty(url))
		{
			throw new NullPointerException("URL is null");
		}
		// The unescaped path is resolved with a size argument of 20 × 1024 × 1024 = 20,971,520
		// bytes.
		String resolveFilePath = StorageUtils.resolvePathWithSize(AppUtils.unescapeString(filePath), 20L * 1024 * 1024);
		File file = new File(resolveFilePath);
		// Parent directories are created only when the target file does not exist yet.
		if (!file.exists())
		{
			File parentFile = file.getParentFile();
			parentFile.mkdirs();
		}
		Logger.info("url: " + url);
		Logger.info("FilePath: " + filePath);
		Logger.info("isOverWrite " + isOverwrite);
		UrlParamParser.checkBookId(url);
		// Each request gets a new session bound to the downloader looper, and every listener gets
		// this client as owner and the same callback.
		DownloadSession session = new DownloadSession(DownloadUtils.getLooper());
		session.setConnectListener(new DownloadConnectCallback(this, callback));
		session.setStatusListener(new DownloadStatusSession(this, context, url, callback));
		// The result builder is shared by the data collector and the finish callback, so the text
		// chunks reach onComplete as its location string.
		session.setDataListener(new TextChunkCollector(this, result));
		session.setFinishListener(new DownloadFinishCallback(this, callback, result));
		session.setErrorListener(new FileDownloadErrorCallback(this, callback));
		session.setProgressListener(new FileDownloadProgressCallback(this, callback));
		HttpEngine.getInstance().setRetryCount((long) getRetryCount());
        HttpEngine.getInstance().setConnectTimeout(getConnectTimeout());
        HttpEngine.getInstance().setReadTimeout(getReadTimeout());
		// This only starts the transfer; results arrive later through the listeners, which is why
		// the blocking variants must wait afterward.
		HttpEngine.getInstance().downloadFile(url, resolveFilePath, isOverwrite, getHeaders(), session, context);
	}

	@Override
	public byte[] readBytes(final String url, int type)
	{
		// The type is not used.
		return this.downloadBytesBlocking(url, null);
	}

	public byte[] downloadBytesBlocking(String url, ProgressListener listener)
	{
		BytesHolder bytesResponse = new BytesHolder();
		ResultMessage resultMessage = new ResultMessage(-90);
		// On completion the callback copies the bytes into bytesResponse. On error nothing is
		// copied, and only the message code changes.
		downloadBytesAsync(url, new ByteResultCallback(this, listener, bytesResponse, resultMessage));
		this.waitForResult(resultMessage);
		return bytesResponse.getBytes();
	}

	private void downloadBytesAsync(String downloadUrl, DownloadCallback<BytesHolder> callback)
	{
		if (TextUtils.isEmpty(downloadUrl))
		{
			throw new NullPointerException("URL is null");
		}
		Logger.info("url: " + downloadUrl);
		UrlParamParser.checkBookId(downloadUrl);
		// The engine fills this holder, and ResponseFinishCallback hands it to the callback. The
		// text chunks collected in redirectLocation become the location argument.
		BytesHolder result = new BytesHolder();
		StringBuilder redirectLocation = new StringBuilder();
		DownloadSession session = new DownloadSession(DownloadUtils.getLooper());
		session.setConnectListener(new ResponseConnectCallback(this, callback));
		// Unlike downloadFile, no progress listener is set, so the only onProgress calls come from
		// the connect listener with the session id.
		session.setStatusListener(new HttpFailureSession(this, context, downloadUrl, callback));
		session.setDataListener(new ChunkCollector(this, redirectLocation));
		session.setFinishListener(new ResponseFinishCallback(this, callback, result, redirectLocation));
		session.setErrorListener(new ResponseErrorCallback(this, callback));
		HttpEngine.getInstance().setRetryCount((long) getRetryCount());
	    HttpEngine.getInstance().setConnectTimeout(getConnectTimeout());
	    HttpEngine.getInstance().setReadTimeout(getReadTimeout());
		HttpEngine.getInstance().downloadBytes(downloadUrl, result, getHeaders(), session, context);
	}

	@Override
	public String readString(String url, int type)
	{
		StringBuilder resultBuilder = new StringBuilder();
		ResultMessage resultMessage = new ResultMessage(-90);
		StringResultCallback stringCallback = new StringResultCallback(this, resultBuilder, resultMessage);
		// The bytes are decoded as UTF-8 before the string callback sees them. The type argument
		// is not used.
		downloadBytesAsync(url, new TextDecodingCallback(this, "UTF-8", stringCallback));
		waitForResult(resultMessage);
		// On error nothing is appended, so an empty string comes back.
		return resultBuilder.toString();
	}

	@Override
	public InputStream openStream(String url)
	{
		return this.fetchStream(url);
	}

	private InputStream fetchStream(String url)
	{
		// The whole body is read into memory first, and null is returned when no bytes came back.
		byte[] bytes = downloadBytesBlocking(url, null);
		if (bytes != null)
		{
			return new BufferedInputStream(new ByteArrayInputStream(bytes));
		}
		else
		{
			return null;
		}
	}

	@Override
	public Document requestDocument(String url)
	{
		// parseXml receives null when the fetch produced no bytes.
		return parseXml(fetchStream(url));
	}

	@Override
	public void requestXml(String url, DownloadCallback<Document> callback)
	{
		// Asynchronous: DocumentParseCallback parses the bytes and delivers the document, or null,
		// to the callback.
		downloadBytesAsync(url, new DocumentParseCallback(this, callback));
	}
}
