/*
 * Dialog button handler whose onClick does nothing; the browser reference it stores is not read.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
	final BookshelfFileBrowser owner;

	EmptyClickListener(final BookshelfFileBrowser owenr) {
		this.owner = owenr;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
