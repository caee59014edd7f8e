/*
 * Runnable that opens the update detail for the given info, passing its file name, content and an
 * optional SmartUpdate response; a null info makes it do nothing.
 */
package com.nd.android.pandareader.update;

import com.nd.android.smartupdate.Response;

final class UpdateDialogRunnable implements Runnable {

	private final UpdateInfo updateInfo;
	private final Response response;
	final UpdateChecker updater;
	
	UpdateDialogRunnable(UpdateChecker updater, UpdateInfo updateInfo, Response response) {
		this.updater = updater;
		this.updateInfo = updateInfo;
		this.response = response;
	}

	@Override
	public final void run() {
		if (null != updateInfo) {
			UpdateChecker.showUpdateDetail(updater, updateInfo, updateInfo.getFileName(), updateInfo.getContent(), response);
		}
	}
}
