/*
 * SmartUpdate callback that only logs download progress as a whole percentage and ignores every
 * other event.
 */
package com.nd.android.pandareader.update;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.smartupdate.IUpdateCallback;

final class DownloadProgressCallback implements IUpdateCallback {

	final UpdateChecker updater;
	
	DownloadProgressCallback(UpdateChecker updater) {
		this.updater = updater;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onProgress(long progress, long total) {
		int percent = 0;
		
		// Avoids dividing by zero, so a total of 0 logs 0; otherwise, for example, 250 of 1000
		// gives 100 * 250 / 1000 = 25.
		if (total != 0) {
			percent = (int)(100 * progress / total);
		}
		
		Logger.debug("progress: " + percent);
	}

	@Override
	public final void onFinish() {
	}

	@Override
	public final void onFail() {
	}

	@Override
	public final void onInstall() {
	}

	@Override
	public final void onCancel() {
	}
}
