package com.nd.android.pandareader.bookread.text;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.bookread.unzip.NDZContents;
import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareader.favorite.model.HistoryItem;

import java.io.File;

/**
 * Opens the tapped entry from the unread list.
 */
final class FileItemClickListener implements AdapterView.OnItemClickListener {
	final TextViewerActivity textViewer;

	FileItemClickListener(TextViewerActivity activity) {
		this.textViewer = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		AnalyticsHelper.logEvent(this.textViewer, 20024,
				"\u6587\u672c\u9605\u8bfb_\u83dc\u5355_\u5c3e\u9875\u63a8\u83502\uff08\u60a8\u7684\u672a\u8bfb\uff09");
		// An open .ndz contents screen is finished before the new file opens.
		if (this.textViewer.hasExtension(".ndz"))
			NDZContents.finishIfActive();
		FileOpener opener = FileOpener.create(this.textViewer);
		// A history entry is opened through its record. Otherwise the plain file is opened.
		if (this.textViewer.unreadFiles.get(position).source != null) {
			HistoryItem historyItem = this.textViewer.unreadFiles.get(position).source;
			opener.openFavorite(historyItem);
			// For PDFs the reader closes itself after handing off.
			if (historyItem.getBookName().toLowerCase().endsWith(".pdf")) {
				this.textViewer.finish();
			}
		} else {
			File file = this.textViewer.unreadFiles.get(position).file;
			opener.openFile(file);
			if (file.getName().toLowerCase().endsWith(".pdf")) {
				this.textViewer.finish();
			}
		}
		// This restarts the unread page's 2-second timer and cancels the recommend page's timer.
		if (this.textViewer.unreadHandler != null) {
			this.textViewer.unreadHandler.removeMessages(0);
			this.textViewer.unreadHandler.sendEmptyMessageDelayed(0, 2000L);
		}

		if (this.textViewer.recommendHandler != null) {
			this.textViewer.recommendHandler.removeMessages(0);
		}
	}
}
