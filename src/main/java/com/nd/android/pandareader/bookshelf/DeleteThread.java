/*
 * Background thread that deletes the file browser's long-pressed entry through
 * BookFileHelper.deleteBook, passing fresh cover, bookmark and favorite database helpers, and then
 * sends message 7030 so the browser reloads its list.
 */
package com.nd.android.pandareader.bookshelf;

import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;

import java.io.File;

final class DeleteThread extends Thread {
	final FileDeleteConfirmListener owner;

	DeleteThread(final FileDeleteConfirmListener owner) {
		this.owner=owner;
	}

	@Override
	public final void run() {
		final String title;
		// In search mode entries hold full paths, so the path is used as is; otherwise the entry
		// name is joined to the current directory.
		if (owner.owner.searchMode) {
			title = owner.owner.entries
					.get(owner.owner.longPressPosition)
					.getPath();
		} else {
			final String file = owner.owner.entries
					.get(owner.owner.longPressPosition)
					.getName();
			title = owner.owner.currentDir + "/" + file;
		}
		BookFileHelper.deleteBook(null, null, new File(title), new CoversDbHelper(
				owner.owner.activity), new BookmarkDatabase(),
				new FavoriteDatabase());
		// FileListHandler answers 7030 by reopening the current directory or, in search mode, the
		// external storage root.
		owner.owner.handler.sendEmptyMessage(7030);
	}
}
