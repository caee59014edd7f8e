/*
 * Stores the tapped row position in DownloadManager.count, which RemoveTaskListener reads to index
 * downloads, and then opens the operation dialog.
 */
package com.nd.android.pandareader.download;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
	final DownloadManager downloadManager;
	
	ListItemClickListener(DownloadManager inner) {
		downloadManager = inner;
	}

	@Override
	public final void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		downloadManager.count = pos;
		DownloadManager.showOperationDialog(downloadManager);
	}
}
