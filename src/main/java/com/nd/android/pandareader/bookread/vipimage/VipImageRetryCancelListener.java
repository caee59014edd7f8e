/*
 * Dialog click listener that cancels the dialog for any button; it holds a VipImageLoadThread
 * reference.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.content.DialogInterface;

final class VipImageRetryCancelListener implements DialogInterface.OnClickListener{
	
	final VipImageLoadThread loadThread;
	
	VipImageRetryCancelListener(VipImageLoadThread loadThread) {
		this.loadThread = loadThread;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
