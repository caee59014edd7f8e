/*
 * Reacts to file-browser messages on the handler's thread. Message 7030 reopens a directory, and
 * 7040 hands the File[] built by FileScanTask to the browser.
 */
package com.nd.android.pandareader.shakeshare;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;

final class FileScanHandler extends Handler {

	final FileSelectionBrowser browser;

	FileScanHandler(FileSelectionBrowser browser) {
		this.browser = browser;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// reload the listing
		case 7030:
			// In search mode a reload restarts from the external storage root instead of
			// browser.currentDir.
			if (browser.searchMode) {
				browser.open(new File(StorageUtils.externalDir));
				break;
			} else {
				browser.open(browser.currentDir);
				break;
			}
		// scan finished, msg.obj holds the found files
		case 7040:
			// Clearing itemClicking lets row taps through again; FileScanTask set it when the scan
			// began.
			browser.itemClicking = false;
			browser.showFiles((File[]) msg.obj);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
