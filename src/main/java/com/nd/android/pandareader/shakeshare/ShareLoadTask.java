/*
 * Background work for an upload: it asks the activity to prepare the selected files and, when
 * there is at least one, builds the export data and posts it to mainHandler as message 0.
 */
package com.nd.android.pandareader.shakeshare;

import com.nd.android.pandareader.sync.SyncDocumentBuilder;
import com.nd.android.pandareaderlib.log.Logger;

final class ShareLoadTask implements Runnable
{

	ShareLoadTask(ShakeShareActivity shakeshareactivity) {
		activity = shakeshareactivity;
	}

	@Override
	public final void run() {
		try {
			int fileCount = this.activity.prepareSelectedFiles();
			if (fileCount > 0) {
				SyncDocumentBuilder syncdocumentbuilder = new SyncDocumentBuilder();
				syncdocumentbuilder
						.setRequestUrl(ShakeShareActivity.buildUploadRequestUrl(fileCount));
				this.activity.mainHandler
						.sendMessage(this.activity.mainHandler
								.obtainMessage(0, syncdocumentbuilder
										.exportData(5, this.activity.selectedBooks,
												null, null, null, null)));
			}
		} catch (Exception exception) {
			// Any exception is logged, and nothing is posted to the handler.
			Logger.error(exception);
		}
	}

	final ShakeShareActivity activity;
}
