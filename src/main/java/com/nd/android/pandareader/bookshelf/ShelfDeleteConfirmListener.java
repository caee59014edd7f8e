/*
 * Runs when a delete is confirmed for the item at activity.lastPosition. At the library root,
 * outside a search, an index within downloadItems cancels that download task. Otherwise it deletes
 * pendingDeleteFile through BookFileHelper and pulls the pager back if it now points past the last
 * page. It then re-renders the current page and leaves edit mode if no files remain, or re-enters
 * edit mode in every other case.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.widget.Toast;

import com.nd.android.pandareader.common.widget.dialog.ProgressDialog;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.File;

final class ShelfDeleteConfirmListener implements DialogInterface.OnClickListener {
	ShelfDeleteConfirmListener(BookShelfActivity context) {
		this.activity = context;
	}

	final BookShelfActivity activity;

	@Override
	public final void onClick(DialogInterface arg0, int whichButton) {
		ProgressDialog dlg = new ProgressDialog(activity);
		dlg.setMessageText(activity.getString(R.string.filedeleteprogresslabel));
		dlg.setIndeterminate(true);
		dlg.setCancelable(true);

		int index = activity.lastPosition;

		if (!activity.isSearching && activity.isLibraryRoot && index < activity.downloadItems.size()) {
			final DownloadData downloadData = activity.downloadItems.get(index);

			if (downloadData != null) {
				try {
					// A failed cancel is only logged.
					activity.downloadService.cancelTask(downloadData.getDownloadType(), downloadData.getId());
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		} else {
			File file = (File) activity.pendingDeleteFile;
			if (file != null) {
				if (file.isDirectory()) {
					String folderName = file.getName();
					// A directory named after one of the four category labels is not deleted while
					// downloadService reports a task running under that name; a toast is shown
					// instead. A RemoteException from that check is logged, and the delete goes
					// ahead.
					if ((folderName.equals(activity.getString(R.string.label_novel))
							|| folderName.equals(activity.getString(R.string.label_cartoon))
							|| folderName.equals(activity.getString(R.string.label_magazine))
							|| folderName.equals(activity.getString(R.string.label_book)))
							&& (activity.downloadService != null)) {
						try {
							if (activity.downloadService.isTaskRunning(folderName)) {
								Toast.makeText(activity, activity.getString(R.string.hint_dirinused), Toast.LENGTH_LONG).show();
								return;
							}
						} catch (RemoteException e) {
							Logger.debug(e);
						}
					}
				}
				BookFileHelper.deleteFile(activity.bookFiles, activity.lastPosition, activity.coversDb, activity.bookmarkDb,
						activity.favoriteDb);
				// needsNewPage receives the file count from before the delete: with 9 files left
				// it gets 10. If the pager's current item is now equal to or above the adapter
				// count, for example item 3 with a count of 3, it steps back to item 2.
				if (activity.needsNewPage(activity.bookFiles.size() + (2 - 1))) {
					if (activity.viewPager.getCurrentItem() > 0 && activity.viewPager.getCurrentItem() >= activity.pagerAdapter.getCount()) {
						activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() - 1);
					}
					activity.currentPage = activity.viewPager.getCurrentItem();
				}
				// isEditMode is false only while setPage runs, and is set back to true before
				// exitEditMode is called.
				if (activity.isEditMode && activity.bookFiles.size() == 0) {
					activity.isEditMode = false;
					activity.setPage(activity.viewPager.getCurrentItem());
					activity.isEditMode = true;
					activity.exitEditMode();
				} else {
					activity.setPage(activity.viewPager.getCurrentItem());
					activity.enterEditMode();
				}
			}
		}
	}
}
