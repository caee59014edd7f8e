/*
 * Dialog button handler whose click does nothing; it keeps a reference to DownloadManager but
 * never uses it.
 */
package com.nd.android.pandareader.download;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final DownloadManager downloadManager;
	
	DialogDismissListener(DownloadManager inner) {
		downloadManager = inner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
