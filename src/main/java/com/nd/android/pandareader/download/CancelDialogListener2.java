package com.nd.android.pandareader.download;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
	final DownloadManager downloadManager;
	
	CancelDialogListener2(DownloadManager inner) {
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
