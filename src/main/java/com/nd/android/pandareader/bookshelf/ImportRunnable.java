/*
 * Copies the source to the target through FileUtils.copyWithFilter, using a BookFileFilter built
 * from the bookShelfFilter, bookShelfIncludeFolder and list_file string arrays, then rescans the
 * target into BookshelfCache with the same filter. It then asks the browser to reload after 100 ms
 * and shows an import-complete toast. Any exception is logged and ends the import before the
 * reload and the toast.
 */
package com.nd.android.pandareader.bookshelf;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.File;

final class ImportRunnable implements Runnable {
	private final File sourceFile;
	private final File targetFile;
	final BookshelfFileBrowser owner;

	ImportRunnable(final BookshelfFileBrowser owner, final File source, final File dest) {
		this.owner = owner;
		this.sourceFile = source;
		this.targetFile = dest;
	}

	@Override
	public final void run() {
		try {
			final String[] filter = owner.activity.getResources()
					.getStringArray(R.array.bookShelfFilter);
			final String[] includeDirs = owner.activity.getResources()
					.getStringArray(R.array.bookShelfIncludeFolder);
			final String[] includeFiles = owner.activity.getResources()
					.getStringArray(R.array.list_file);
			final BookFileFilter bookFilter = new BookFileFilter(filter,
					includeDirs, includeFiles);
			FileUtils.copyWithFilter(sourceFile.getAbsolutePath(),
					targetFile.getAbsolutePath(), bookFilter);
			
			BookshelfCache.scanDirectory(targetFile,bookFilter);
			// With no handler the reload is skipped but the toast is still shown.
			if (owner.handler != null) {
				owner.handler.sendEmptyMessageDelayed(7030, 100);
			}
			ToastHelper.showShort(R.string.import_complete);
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}
}
