/*
 * Turns message codes into MagazineActivity calls. Code 1 loads the book, 2 refreshes the page, 3
 * flips using the Integer orientation in obj, and 5 reports the book loaded. Code 6 hides waiting
 * and shows an exit dialog with the String in obj, and 7 runs menu item 3. Other codes are
 * ignored.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.bookread.ndb.ui.DialogUtils;

final class MagazineHandler extends Handler {

	final MagazineActivity activity;

	private MagazineHandler(final MagazineActivity activity) {
		this.activity = activity;
	}

	MagazineHandler(final MagazineActivity activity, final byte unused) {
		this(activity);
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
			case 5: {
				activity.onBookLoaded();
				break;
			}
			case 6: {
				activity.hideWaiting();
				DialogUtils.showExitDialog(activity, (String) msg.obj);
				break;
			}
			case 2: {
				activity.refreshPage();
				break;
			}
			case 3: {
				int orientation = ((Integer) msg.obj).intValue();
				activity.flipPage(orientation);
				break;
			}
			case 7: {
				activity.handleMenuItem(3);
				break;
			}
			case 1: {
				activity.loadBook();
				break;
			}
		}
	}
}
