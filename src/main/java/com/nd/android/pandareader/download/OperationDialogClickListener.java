/*
 * Handles the download operation dialog. Button index 0 closes it and opens the manager's delete
 * confirmation; any other index only closes it.
 */
package com.nd.android.pandareader.download;

import android.content.DialogInterface;

final class OperationDialogClickListener implements DialogInterface.OnClickListener {
	final DownloadManager downloadManager;
	
	OperationDialogClickListener(DownloadManager inner) {
		downloadManager = inner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which==0) {
			downloadManager.operationDialog.dismiss();
			DownloadManager.showDeleteDialog(downloadManager);
		}
		else {
			downloadManager.operationDialog.dismiss();
		}
	}
}
