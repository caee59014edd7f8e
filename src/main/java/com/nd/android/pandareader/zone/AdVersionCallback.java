/*
 * Receives the ad version download result: both outcomes restart the AdUpdater timer first. On
 * success the response is passed on as a DOM Document, and on failure the updating state is reset.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.download.DownloadCallback;

import org.w3c.dom.Document;

final class AdVersionCallback extends DownloadCallback {
	@Override
	public void onComplete(Object data, String newroutingKey) {
		final Document document = (Document)data;
		AdUpdater.startTimer();
		AdUpdater.onVersionResponse(document);
	}
	
	@Override
	public void onError(int type, Exception e) {
		AdUpdater.startTimer();
		AdUpdater.resetUpdating();
	}
}
