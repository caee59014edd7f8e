/*
 * Pull listener for the push download service that only logs the failing position through
 * Logger.debug; error codes and results are ignored, and successful pulls do nothing.
 */
package com.nd.android.pandareader.common;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareaderlib.log.Logger;

final class PushErrorListener implements PullListener {
	PushErrorListener(PushAppDownloadService service) {
		this.service = service;
	}

	@Override
	public final void onError(int position, int errorCode, PullResult pullResult) {
		Logger.debug(Integer.valueOf(position));
	}

	@Override
	public final void onPulled(int position, Object result, PullResult pullResult) {
	}

	final PushAppDownloadService service;
}
