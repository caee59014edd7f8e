/*
 * Lists a directory and posts the resulting array to browser.handler as message 7040, which
 * FileScanHandler turns into the visible listing.
 */
package com.nd.android.pandareader.shakeshare;

import com.nd.android.pandareader.browser.filebrowser.FileOpener;

import java.io.File;

final class FileScanTask implements Runnable {

	final FileSelectionBrowser browser;
	private final File directory;

	FileScanTask(FileSelectionBrowser browser, File directory) {
		this.browser = browser;
		this.directory = directory;
	}

	@Override
	public final void run() {
		// Set first so FileSelectClickListener ignores taps until FileScanHandler clears it on
		// 7040.
		browser.itemClicking = true;
		File[] files;

		// Search mode filters by browser.filter through the static listFilesMatching; otherwise
		// the file manager lists the directory with -1 as its second argument.
		if (browser.searchMode) {
			FileOpener opener = browser.fileManager;
			File dir = directory;
			String filter = browser.filter;
			boolean searching = browser.searchMode;
			files = FileOpener.listFilesMatching(dir, filter);
		} else {
			files = browser.fileManager.listFilesByFilter(directory, -1,
					browser.searchMode);
		}

		// A null listing becomes an empty array, so showFiles never receives null.
		if (files == null)
			files = new File[0];

		browser.handler.sendMessage(browser.handler.obtainMessage(7040, files));
	}
}
