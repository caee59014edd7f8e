/*
 * Main-thread handler for the file browser: message 7030 reloads the listing, from the external
 * storage root in search mode or from the current directory otherwise, and 7040 clears busy and
 * displays the File[] carried in msg.obj.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;

final class FileListHandler extends Handler {
	final BookshelfFileBrowser owner;

	FileListHandler(final BookshelfFileBrowser owenr) {
		this.owner = owenr;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 7030:
			if (owner.searchMode) {
				owner.openFile(new File(StorageUtils.externalDir));
			} else {
				owner.openFile(owner.currentDir);
			}
			break;
		case 7040:
			owner.busy = false;
			BookshelfFileBrowser.displayFiles(owner, (File[]) msg
					.obj);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
