package com.nd.android.pandareader.bookread.vipimage;

import android.content.DialogInterface;

/**
 * Cancel button of the next-chapter retry dialog; it only cancels, and the thread reference is
 * never read.
 */
final class VipImageRetryCancelListener2 implements DialogInterface.OnClickListener{
	
	final VipImageLoadThread loadThread;
	
	VipImageRetryCancelListener2(VipImageLoadThread loadThread) {
		this.loadThread = loadThread;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
