/*
 * Dialog listener whose every click, whatever the button, just closes the dialog without calling
 * the owning fragment.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	private final BookNoteFragment owner;

	DialogDismissListener(BookNoteFragment owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// 缺省就是dismiss
		dialog.dismiss();
	}
}
