package com.nd.android.pandareader.common;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareaderlib.log.Logger;

final class PushErrorListener implements PullListener {
	PushErrorListener(PushAppDownloadService paramPushAppDownloadService) {
		this.service = paramPushAppDownloadService;
	}

	@Override
	public final void onError(int paramInt2, int paramInt1, PullResult paramPullResult) {
		Logger.debug(Integer.valueOf(paramInt2));
	}

	@Override
	public final void onPulled(int paramInt, Object paramObject, PullResult paramPullResult) {
	}

	final PushAppDownloadService service;
}
