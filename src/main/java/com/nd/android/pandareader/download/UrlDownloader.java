/*
 * Network client that runs each request through an HttpEngine session and offers both blocking and
 * callback forms. Each path builds a Session on DownloadUtils' looper and registers listeners for
 * connect status, HTTP status, text chunks, completion, errors and status. These turn session
 * events into DownloadCallback calls. The path then resets and configures HttpEngine and starts
 * the download. Blocking methods create a ResultMessage with code -90 and pass a callback that
 * overwrites it with 0 or -9. They hand that ResultMessage to waitForResult before reading the
 * buffers the callbacks filled.
 */
package com.nd.android.pandareader.download;

import android.content.Context;
import android.text.TextUtils;

import com.nd.net.http.ResponseBuffer;
import com.nd.net.http.Session;
import com.nd.net.http.HttpEngine;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.w3c.dom.Document;

public final class UrlDownloader extends NetworkClient {
	/**
	 * Context passed to the HTTP status handlers and to HttpEngine.download.
	 */
	private Context context;

	protected UrlDownloader(Context context) {
		this.context = context;
	}

	@Override
	public final ResultMessage requestText(String url, String timeoutArgument) {
		return requestWithRetry(url, timeoutArgument, false, -1);
	}

	@Override
	public final ResultMessage requestWithRetry(String url,
			String timeoutArgument, boolean skipHead, int requiredLength) {
		// -90 is the starting code. IntResultCallback replaces it with the Integer from
		// completion, 0 via TextSessionCompleteHandler, or with -9 on any error.
		ResultMessage resultMessage = new ResultMessage(-90);
		downloadFile(url, timeoutArgument, skipHead,
				new IntResultCallback(this, resultMessage), requiredLength);
		waitForResult(resultMessage);

		return resultMessage;
	}

	@Override
	public final void requestFile(String url, String timeoutArgument,
			DownloadCallback<Integer> resultCallback) {
		downloadFile(url, timeoutArgument, false, resultCallback, -1);
	}

	@Override
	public final void downloadFile(String url, String timeoutArgument,
			boolean streaming, DownloadCallback<Integer> callback,
			int resumeLength) {
		StringBuilder errorMessage = new StringBuilder();

		// A null or empty URL fails at once with NullPointerException, before any session exists.
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("URL is null");
		}

		UrlParamParser.checkBookId(url);

		// timeoutArgument is unescaped and resolved to a storage path, and that path becomes the
		// download target.
		String targetPath = StorageUtils
				.resolvePath(AppUtils.unescapeString(timeoutArgument));

		// One StringBuilder is shared by the chunk appender, which fills it, and the completion
		// handler, which passes its text to the callback.
		Session session = new Session(DownloadUtils.getLooper());
		session.addListener(new ConnectResultListener(this, callback));
		session.addListener(new TextHttpStatusHandler(this, this.context, url,
				callback));
		session.addListener(new ResponseTextAppender(this, errorMessage));
		session.addListener(new TextSessionCompleteHandler(this, callback,
				errorMessage));
		session.addListener(new SessionErrorRecorder(this, callback));
		session.addListener(new NoOpProgressListener(this));

		// HttpEngine holds shared state, so reset is called before every setter and before
		// download. The settings are applied in order: retries, connect timeout, read timeout.
		HttpEngine.reset();
		HttpEngine.setRetryCount(getRetryCount());
		HttpEngine.reset();
		HttpEngine.setConnectTimeout(getConnectTimeout());
		HttpEngine.reset();
		// A positive resumeLength replaces the default read timeout: 0 or -1 gives
		// getReadTimeout(), while 20000 gives 20000.
		HttpEngine.setReadTimeout(resumeLength <= 0 ? getReadTimeout()
				: resumeLength);
		HttpEngine.reset();
		HttpEngine.download(url, getBody(), targetPath, getHeaders(),
				session, this.context);
	}

	@Override
	public final byte[] readBytes(String url, int findIt) {
		return loadBytes(url, findIt, null);
	}

	/**
	 * Returns null when the request fails, because responseBuffer is only filled by
	 * BufferResultCallback.onComplete.
	 */
	public final byte[] loadBytes(String url, int timeoutArgument,
			ProgressListener progressListener) {
		ResponseBuffer responseBuffer = new ResponseBuffer();
		ResultMessage resultMessage = new ResultMessage(-90);
		// If a progressListener is given, it receives each successful connect status through
		// BufferResultCallback.onProgress.
		loadBytesAsync(url,
				new BufferResultCallback(this, progressListener, responseBuffer,
						resultMessage), timeoutArgument);
		waitForResult(resultMessage);

		return responseBuffer.getBytes();
	}

	private void loadBytesAsync(String url,
			DownloadCallback<ResponseBuffer> callback, int timeoutArgument) {
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("URL is null");
		}
		Logger.info("url: " + url);
		UrlParamParser.checkBookId(url);
		// This buffer is the session's download target; ByteSessionCompleteHandler passes it to
		// the callback on code 0.
		ResponseBuffer responseBuffer = new ResponseBuffer();
		StringBuilder builder = new StringBuilder();
		Session session = new Session(DownloadUtils.getLooper());
		session.addListener(new ConnectStatusForwarder(this, callback));
		session.addListener(new ByteHttpStatusHandler(this, this.context, url,
				callback));
		session.addListener(new TextChunkAppender(this, builder));
		session.addListener(new ByteSessionCompleteHandler(this, callback,
				responseBuffer, builder));
		session.addListener(new SessionErrorReporter(this, callback));
		session.addListener(new NoOpSessionListener(this));

		HttpEngine.reset();
		HttpEngine.setRetryCount(getRetryCount());
		HttpEngine.reset();
		HttpEngine.setConnectTimeout(getConnectTimeout());
		HttpEngine.reset();
		HttpEngine.setReadTimeout(timeoutArgument <= 0 ? getReadTimeout()
				: timeoutArgument);
		HttpEngine.reset();
		// Unlike in downloadFile, the target is an in-memory buffer rather than a path.
		HttpEngine.download(url, getBody(), responseBuffer, getHeaders(),
				session, this.context);
	}

	@Override
	public final String readString(String url, int findThis) {

		StringBuilder errorMessage = new StringBuilder();
		ResultMessage resultMessage = new ResultMessage(-90);

		TextResultCallback textCallback = new TextResultCallback(this,
				errorMessage, resultMessage);

		// StringDecodeCallback decodes the bytes as UTF-8, then TextResultCallback appends the
		// text to errorMessage and sets code 0. On error the code becomes -9 and the returned
		// string stays empty.
		loadBytesAsync(url, new StringDecodeCallback(this, "UTF-8",
				textCallback), findThis);
		waitForResult(resultMessage);

		return errorMessage.toString();
	}

	@Override
	public final InputStream openStream(String url) {
		return loadStream(url);
	}

	private InputStream loadStream(String url) {
		InputStream stream = null;
		// -1 keeps the default read timeout. A failed load yields null bytes and therefore a null
		// stream.
		byte[] bytes = loadBytes(url, -1, null);
		if (bytes != null) {
			stream = new BufferedInputStream(new ByteArrayInputStream(bytes));
		}
		return stream;
	}

	@Override
	public final Document requestDocument(String url) {
		InputStream stream = loadStream(url);
		return parseXml(stream);
	}

	/**
	 * Here timeoutArgument names the file whose bytes are uploaded as the request body (not a
	 * timeout), and the default read timeout always applies.
	 */
	public final Document loadDocument(String url, String timeoutArgument,
			TransferListener callback) {
		ResponseBuffer responseBuffer = new ResponseBuffer();
		ResultMessage resultMessage = new ResultMessage(-90);
		// responseCallback serves as the DownloadCallback for every session listener here. The
		// caller's TransferListener gets the onStart, onCancel, onPause, onFinish and onResult
		// notifications.
		ResponseCallback responseCallback = new ResponseCallback(this,
				responseBuffer, resultMessage);
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("URL is null");
		}
		Logger.info("url: " + url);
		UrlParamParser.checkBookId(url);
		// filled by the session; copied into responseBuffer on success
		ResponseBuffer sessionBuffer = new ResponseBuffer();
		StringBuilder builder = new StringBuilder();
		Session session = new Session(DownloadUtils.getLooper());
		session.addListener(new LoggingConnectStatusListener(this,
				responseCallback));
		session.addListener(new DocumentHttpStatusHandler(this, this.context,
				url, responseCallback));
		session.addListener(new DocumentChunkAppender(this, builder));
		session.addListener(new DetailedSessionCompleteHandler(this, callback,
				responseCallback, sessionBuffer, builder));
		session.addListener(new DetailedSessionErrorHandler(this, callback,
				responseCallback));
		session.addListener(new ProgressForwarder(this, callback));
		// A finish event also sets the result, because SessionFinishListener reports error 0 and
		// ResponseCallback records that as -9.
		session.addListener(new SessionFinishListener(this, responseCallback,
				callback));

		HttpEngine.reset();
		HttpEngine.setRetryCount(getRetryCount());
		HttpEngine.reset();
		HttpEngine.setConnectTimeout(getConnectTimeout());
		HttpEngine.reset();
		HttpEngine.setReadTimeout(getReadTimeout());
		HttpEngine.reset();
		// The session id and Session go to the caller's listener before waitForResult is called,
		// so the caller has them before the result is read.
		int sessionId = HttpEngine.download(url, timeoutArgument,
				sessionBuffer, getHeaders(), session, this.context);

		if (callback != null) {
			callback.onResult(sessionId, session);
		}

		waitForResult(resultMessage);

		// responseBuffer holds bytes only after ResponseCallback.onComplete; otherwise parseXml
		// receives a null stream.
		byte[] responseBytes = responseBuffer.getBytes();
		InputStream inputStream = null;
		if (responseBytes != null) {
			inputStream = new BufferedInputStream(new ByteArrayInputStream(
					responseBytes));
		}

		return parseXml(inputStream);
	}

	@Override
	public final void requestXml(String url, DownloadCallback<Document> callback) {
		// The callback must not be null, because XmlDocumentCallback calls it without a check. -1
		// keeps the default read timeout.
		loadBytesAsync(url, new XmlDocumentCallback(this, callback), -1);
	}
}
