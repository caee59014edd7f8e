package com.nd.android.pandareader.bookshelf;

import com.nd.android.pandareader.browser.filebrowser.FileOpener;

import java.io.File;

/**
 * Lists a directory in the background, from the keyword search or the file manager filter, and
 * posts the result as message 7040.
 */
final class FileListLoader implements Runnable {
	private final File directory;
	final BookshelfFileBrowser owner;

	FileListLoader(final BookshelfFileBrowser owner, final File dir) {
		this.owner = owner;
		this.directory = dir;
	}

	@Override
	public final void run() {
		owner.busy = true;
		File[] files;

		if (owner.searchMode) {
			files = FileOpener.listFilesMatching(directory, owner.keyword);
		} else {
			files = owner.fileManager.listFilesByFilter(directory, -1,
					owner.searchMode);
		}

		// A null listing becomes an empty array, so the handler's cast and update never see null.
		if (files == null) {
			files = new File[0];
		}
		final File[] result = files;
		owner.handler.post(new Runnable() {
			@Override
			public void run() {
				owner.currentFiles = result;
			}
		});
		owner.handler.sendMessage(owner.handler.obtainMessage(7040, result));
		// busy is cleared on the handler's thread after message 7040, and also by the handler
		// itself, so a tap never meets a list that has not been displayed yet.
		owner.handler.post(new Runnable() {
			@Override
			public void run() {
				owner.busy = false;
			}
		});
	}
}
