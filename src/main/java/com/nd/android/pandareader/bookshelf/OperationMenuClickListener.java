/*
 * Handles a choice in the long-press operation dialog: it clears longPressed and dismisses the
 * operation dialog, then either shows the create-folder dialog for the fileoperations_2 array or
 * maps the array and clicked item to an operation code and performs it.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;

import com.nd.android.wscc.R;

final class OperationMenuClickListener implements DialogInterface.OnClickListener {
	/**
	 * Array resource id compared with R.array.fileoperations_2; the clicked item index arrives
	 * separately as id.
	 */
	private final int which;
	final BookshelfFileBrowser owner;

	OperationMenuClickListener(final BookshelfFileBrowser owener, final int which) {
		this.owner = owener;
		this.which = which;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		owner.longPressed = false;
		if (owner.operationDialog != null) {
			owner.operationDialog.dismiss();
		}
		if (which == R.array.fileoperations_2) {
			owner.createFolderDialog().show();
		} else {
			final int opCode = BookshelfFileBrowser.toOperationIndex(which, id);
			BookshelfFileBrowser.performOperation(owner, opCode);
		}
	}
}
