/*
 * Cancel button of the batch download dialog: cancels the dialog, then calls
 * BatchPurchaseHelper.updateTaskFlags with both flags false, and does not start the current task
 * as the confirm button does.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;

final class BatchDownloadCancelListener implements DialogInterface.OnClickListener
{
	final BatchDownloadHandler parent;
	
	BatchDownloadCancelListener(BatchDownloadHandler parent)
    {
		this.parent = parent;
    }
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		BatchPurchaseHelper.updateTaskFlags(false, false);
	}
}
