/*
 * Dialog click handler for the backward loader: it dismisses the dialog, then calls
 * switchPrevVipImage on the loader's image.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.content.DialogInterface;

final class VipImagePrevConfirmListener implements DialogInterface.OnClickListener{
	
	final VipImagePrevLoadThread loadThread;
	
	VipImagePrevConfirmListener(VipImagePrevLoadThread loadThread) {
		this.loadThread = loadThread;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.loadThread.image.switchPrevVipImage();
	}
}
