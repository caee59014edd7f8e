/*
 * Dismiss listener that clears the browser's longPressed flag, so the next list tap after the
 * dialog closes opens the item instead of being swallowed.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;

final class DismissResetListener implements DialogInterface.OnDismissListener {
	final BookshelfFileBrowser owner;

	DismissResetListener(final BookshelfFileBrowser owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(final DialogInterface dialog) {
		owner.longPressed = false;
	}
}
