/*
 * Applies a confirmed choice from the sort dialog. It compares the folder mode and order passed at
 * construction with ReaderSettings after cacheSortSettings, and logs an analytics event for each
 * setting that changed. It then re-sorts what is shown: list mode refreshes the adapter or reloads
 * lastListPath, while grid mode sorts search results under a wait screen or asks reloadHandler to
 * reload.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;
import android.widget.ListView;

import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.common.Wait;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.wscc.R;

import java.io.File;

final class ShelfSortDialogListener implements DialogInterface.OnClickListener {
	ShelfSortDialogListener(BookShelfActivity context, int sorttype, int mode) {
		this.activity = context;
		this.folderSortMode = sorttype;
		this.sortOrder = mode;
	}

	final BookShelfActivity activity;
	private final int folderSortMode;
	private final int sortOrder;

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {

		activity.cacheSortSettings();

		ReaderSettings settings = ReaderSettings.getInstance();
		int newSortMode = settings.getFolderSortMode();
		int newOrderMode = settings.getSortType();

		if (folderSortMode != newSortMode) {
			switch (newSortMode) {
			case 0:
				AnalyticsHelper.logEvent(activity, 10018, "书架_排序_文件夹在前");
				break;

			case 1:
				AnalyticsHelper.logEvent(activity, 10019, "书架_排序_文件夹在后");
				break;

			// Values outside the cases listed here change nothing and are not logged.
			default:
				break;
			}
		}

		if (sortOrder != newOrderMode) {
			switch (newOrderMode) {
			case 0:
				AnalyticsHelper.logEvent(activity, 10020,
						"书架_排序_按书籍名称（A-Z）");
				break;
			case 1:
				AnalyticsHelper.logEvent(activity, 10021, "书架_排序_按入架时间（新-旧）");
				break;
			case 2:
				AnalyticsHelper.logEvent(activity, 10022, "书架_排序_按阅读时间（新-旧）");
				break;
			default:
				break;
			}
		}

		if (activity.isListMode) {
			// List-mode search results are re-rendered only when bookFiles is non-null and
			// non-empty.
			if (activity.isSearchResult) {
				if (activity.listAdapter != null && activity.bookFiles != null && !activity.bookFiles.isEmpty()) {
					activity.listAdapter.notifyFilesChanged();
				}
			} else {
				ListView ctrlList = (ListView) activity.searchListView.findViewById(R.id.shelf_listview);
				File dir = new File(activity.lastListPath);
				activity.listAdapter.showDirectory(ctrlList, dir);
				ctrlList.requestLayout();
			}
		} else {
			if (activity.isSearching) {

				// Grid-mode search results are sorted in place by ShelfSortTask under
				// Wait.startWaitThen, rather than reloaded with message 2.
				if (activity.bookFiles != null && !activity.bookFiles.isEmpty()) {
					Wait.startWaitThen(activity.activityRef, new ShelfSortTask(this));
				}
			} else {
				activity.reloadHandler.sendEmptyMessage(2);
			}
		}
	}
}
