/*
 * Cancel handler for the clear-all confirmation opened from BookmarkFragment's menu. It only
 * dismisses the dialog, so no bookmark is touched.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

final class ClearAllCancelListener implements DialogInterface.OnClickListener {
	ClearAllCancelListener(BookmarkFragment owner) {
		this.owner = owner;
	}

	final BookmarkFragment owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
