/*
 * Page loader for the preceding chapter that passes only message 10004 to the base loader and
 * drops every other message.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.os.Message;

import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;

final class PreviousChapterHandler extends MagazinePageLoader {
	final ChapterLauncher owner;

	PreviousChapterHandler(ChapterLauncher launcher) {
		this.owner = launcher;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10004:
			super.handleMessage(msg);
			break;
		default:
			break;
		}
	}
}
