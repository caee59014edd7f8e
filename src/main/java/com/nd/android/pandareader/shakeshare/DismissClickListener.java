/*
 * Dialog button listener whose onClick dismisses the clicked dialog whatever button index is
 * passed; it only stores the ShareListItemClickListener it was built with.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final ShareListItemClickListener owner;
	DismissClickListener(ShareListItemClickListener itemclicklistener)
    {
        super();
        owner = itemclicklistener;
    }
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
