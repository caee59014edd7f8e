/*
 * Records a file download's outcome in a ResultMessage for a blocking caller. Completion stores
 * the result code and the location text as the default URL, errors store -9, and progress is also
 * sent to an optional listener.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareader.common.ResultMessage;

final class MessageResultCallback extends DownloadCallback<Integer> {

	private final ResultMessage message;
	private final ProgressListener listener;
	final HttpDownloader owner;


	MessageResultCallback(final HttpDownloader owner, final ProgressListener progressListener,
			final ResultMessage message) {
		this.owner = owner;
		this.listener = progressListener;
		this.message = message;
	}

	@Override
	public final void onComplete(final Integer result, final String location) {
		// DownloadFinishCallback passes 0 here on success, along with the text gathered during the
		// download.
		message.setCode(result);
		message.setDefaultUrl(location);
	}

	@Override
	public final void onProgress(final int completed) {
		super.onProgress(completed);
		if (listener != null) {
			listener.onProgress(completed);
		}
	}

	@Override
	public final void onError(final int errorCode, final Exception exception) {
		message.setCode(-9);
	}
}
