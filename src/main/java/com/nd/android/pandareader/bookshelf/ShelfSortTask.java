/*
 * Sorts the activity's bookFiles in place with the comparator FileOpener returns for the current
 * sort type, then resets that comparator. After that it asks reloadHandler to redraw with message
 * 0. A sort failure is logged.
 */
package com.nd.android.pandareader.bookshelf;

import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareader.browser.sort.ResettableComparator;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.ArrayList;
import java.util.Collections;

final class ShelfSortTask implements Runnable {

	final ShelfSortDialogListener owner;

	ShelfSortTask(ShelfSortDialogListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		int mode = ReaderSettings.getInstance().getSortType();
		ResettableComparator sorter = null;
		try {
			ArrayList items = owner.activity.bookFiles;
			sorter = FileOpener.getSorterForType(mode);
			Collections.sort(owner.activity.bookFiles, sorter);
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			sorter.reset();
		}
		owner.activity.reloadHandler.sendMessage(owner.activity.reloadHandler.obtainMessage(0));
	}
}
