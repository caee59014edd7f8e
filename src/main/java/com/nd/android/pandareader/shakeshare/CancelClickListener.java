/*
 * Dismisses the download dialog when its negative button is pressed; the stored parent listener
 * plays no part in the click.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

final class CancelClickListener implements
		android.content.DialogInterface.OnClickListener {
	final BookItemClickListener parent;

	CancelClickListener(BookItemClickListener bookitemclicklistener) {
		super();
		this.parent = bookitemclicklistener;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
		dialoginterface.dismiss();
	}
}
