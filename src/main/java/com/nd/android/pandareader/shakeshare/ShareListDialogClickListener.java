/*
 * Dialog click listener that passes the list given at construction to the activity's
 * handleFileList, whichever button was pressed.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

import java.util.List;

final class ShareListDialogClickListener implements DialogInterface.OnClickListener {

	private final List list;
	
	final ShakeShareActivity activity;
	
	ShareListDialogClickListener(ShakeShareActivity activity, List list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.handleFileList(this.list);
	}

}
