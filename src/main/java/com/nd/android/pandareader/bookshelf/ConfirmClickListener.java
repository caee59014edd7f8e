/*
 * Dialog button handler that dismisses the dialog and then asks BookshelfFileBrowser to start
 * transferring the source file to the target file given at construction.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;

import java.io.File;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final File sourceFile;
	private final File targetFile;
	final BookshelfFileBrowser owner;

	ConfirmClickListener(final BookshelfFileBrowser owner, final File file,
			final File newFile) {
		this.owner=owner;
		this.sourceFile = file;
		this.targetFile = newFile;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		BookshelfFileBrowser.startTransfer(owner, sourceFile, targetFile);
	}
}
