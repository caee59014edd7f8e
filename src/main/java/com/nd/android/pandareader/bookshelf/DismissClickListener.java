/*
 * Dialog button handler whose only action is dismissing the dialog; the stored browser reference
 * is not read.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final BookshelfFileBrowser owner;

	DismissClickListener(final BookshelfFileBrowser owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
