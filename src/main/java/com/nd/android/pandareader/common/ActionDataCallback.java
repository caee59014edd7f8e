package com.nd.android.pandareader.common;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.netprotocol.NdActionData;

/**
 * Answer to the action link (qt 7001) that a finished pushed-app download reports to the server;
 * the download is done either way, so the answer is only logged.
 */
final class ActionDataCallback implements PullListener<NdActionData> {
	final PushAppDownloadService service;

	ActionDataCallback(PushAppDownloadService service) {
		this.service = service;
	}

	@Override
	public void onPulled(int position, NdActionData result, PullResult pullResult) {
		Logger.debug(result);
	}

	@Override
	public void onError(int position, int errorCode, PullResult pullResult) {
		Logger.debug(errorCode);
	}
}
