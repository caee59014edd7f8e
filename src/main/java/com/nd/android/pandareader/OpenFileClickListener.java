/*
 * Dialog button handler that opens a downloaded file. PDF paths go to the PDF viewer together with
 * a history row id looked up in the favorites database, and other files go to the generic file
 * opener. The PDF viewer is launched from a ShakeShareActivity found on the activity stack, or
 * from the owning activity if none is found. Afterwards it looks up an activity with
 * NonSystemActivityFilter and finishes it when AppUtils reports that it is not a shelf activity.
 */
package com.nd.android.pandareader;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.nd.android.pandareader.bookread.pdf.view.PdfViewActivity;
import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

import java.io.File;

final class OpenFileClickListener implements DialogInterface.OnClickListener {

	OpenFileClickListener(BaseActivity assigned, DownloadData valueData) {
		activity = assigned;
		downloadData = valueData;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		if(downloadData != null) {
			String url = downloadData.getFilePath();
			// The extension test ignores case, so book.PDF also takes the viewer path; an empty
			// path goes to the file opener branch.
			if ((!TextUtils.isEmpty(url)) && (url.toLowerCase().endsWith(".pdf"))) {
				// Stays 0 when there is no history entry or the lookup fails, and the viewer
				// receives that 0 as the row id.
				int rowid = 0;
				FavoriteDatabase database = null;
				try {
					try {
						database = new FavoriteDatabase();
						database.openDatabase();
						HistoryItem nfo = database.getHistoryByPath(url);
						if (nfo != null)
							rowid = nfo.getRowId();
					} catch (Exception e) {
						Logger.error(e);
					}
				} finally {
					database.close();
				}

				// Looks for a ShakeShareActivity on the stack to use as the launching activity;
				// the listener's own activity is the fallback.
				BaseActivity thisActivity = ActivityStack.getInstance().findActivity(new ShakeShareFilter(this));
				if (thisActivity == null)
					thisActivity = activity;
				PdfViewActivity.openPdf(thisActivity, url, rowid);
			}else {
				FileOpener.create(activity).openFile(new File(url));
			}

			// Runs after either open path, so both PDF and non-PDF opens may finish the matched
			// activity.
			BaseActivity thisActivity = ActivityStack.getInstance().findActivity(new NonSystemActivityFilter(this));
			if (AppUtils.isNotShelfActivity(thisActivity)) {
				thisActivity.finish();
			}
		}
	}

	private final DownloadData downloadData;
	final BaseActivity activity;
}
