/*
 * Carries out a rename prepared by RenameClickListener: it clears BookshelfCache state for the
 * source file, renames it through BookFileHelper against the browser's items, and on success shows
 * a toast and asks the browser to reload after 800 ms. Any other result leaves the listing as it
 * is, and exceptions are only logged.
 */
package com.nd.android.pandareader.bookshelf;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.File;

final class RenameRunnable implements Runnable {
	private final File sourceFile;
	private final String newName;
	final RenameClickListener owner;

	RenameRunnable(final RenameClickListener listener, final File file,
			final String newName) {
		this.owner=listener;
		this.sourceFile = file;
		this.newName = newName;
	}

	@Override
	public final void run() {
		try {
			BookshelfCache.clearFileState(sourceFile);
			final int nRet = BookFileHelper.renameBook(
					sourceFile, newName, owner.owner.items);
			if (nRet == BookFileHelper.RESULT_SUCCESS) {
				ToastHelper.showShort(R.string.renamesuccess);
				owner.owner.handler.sendEmptyMessageDelayed(7030,800);
			}
		} catch (Exception ex) {
			Logger.debug(ex);
		}
	}
}
