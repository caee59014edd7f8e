/*
 * Loader handler for the chapter list activity. It forwards only message 10004 to the base loader
 * and drops all other messages.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.os.Message;

import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;

final class PreloadHandler extends MagazinePageLoader {
	final NdbType1OnlineActivity activity;


	PreloadHandler(NdbType1OnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 10004:
			super.handleMessage(message);
			break;
		}
	}
}
