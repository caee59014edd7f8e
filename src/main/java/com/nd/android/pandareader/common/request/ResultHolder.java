package com.nd.android.pandareader.common.request;

/**
 * One finished request on its way to the handler's thread: the request's type and tag, the data it
 * got (null on error), its pull settings and the listener to tell.
 */
final class ResultHolder {
	final RequestType type;
	final int requestCode;
	final Object data;
	final PullResult pullResult;
	final PullListener listener;

	ResultHolder(RequestType type, int requestCode, Object data, PullResult pullResult, PullListener listener) {
		this.type = type;
		this.requestCode = requestCode;
		this.data = data;
		this.pullResult = pullResult;
		this.listener = listener;
	}
}
