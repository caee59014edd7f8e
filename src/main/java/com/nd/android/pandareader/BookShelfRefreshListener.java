/*
 * Dialog button handler that dismisses the dialog and, when its owning activity is a
 * BookShelfActivity, asks that shelf to refresh after a delay.
 */
package com.nd.android.pandareader;

import android.content.DialogInterface;

import com.nd.android.pandareader.bookshelf.BookShelfActivity;

final class BookShelfRefreshListener implements DialogInterface.OnClickListener {


	BookShelfRefreshListener(BaseActivity assigned) {
		activity = assigned;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		BaseActivity thisActivity = activity;
		// For any other activity type the button only dismisses the dialog.
		if(thisActivity != null && thisActivity instanceof BookShelfActivity) {
			((BookShelfActivity)thisActivity).refreshShelfDelayed();
		}
	}

	final BaseActivity activity;
}
