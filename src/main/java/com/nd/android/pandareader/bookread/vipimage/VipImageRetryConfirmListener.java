package com.nd.android.pandareader.bookread.vipimage;

import android.content.DialogInterface;

/**
 * Confirm button of the next-chapter retry dialog: dismisses, then asks the image to switch again.
 */
final class VipImageRetryConfirmListener implements DialogInterface.OnClickListener{

	final VipImageLoadThread loadThread;
	
	VipImageRetryConfirmListener(VipImageLoadThread loadThread) {
		this.loadThread = loadThread;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.loadThread.image.switchVipImage();
	}
}
