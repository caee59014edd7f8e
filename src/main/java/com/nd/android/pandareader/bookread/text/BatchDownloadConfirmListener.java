/*
 * Confirm button of the batch download dialog: it copies the payment check view's selected state
 * into the helper's batch-purchase setting, then starts the helper's current task.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;
import android.view.View;

import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;

final class BatchDownloadConfirmListener implements DialogInterface.OnClickListener
{
	private final View checkView;
	final BatchDownloadHandler parent;
	
	BatchDownloadConfirmListener(BatchDownloadHandler parent, View checkView)
    {
		this.parent = parent;
	    this.checkView = checkView;
    }
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// A null check view counts as unselected, so batch purchase becomes false; the setting is
		// made before the task is started.
		BatchPurchaseHelper.setBatchPurchase(this.checkView != null && this.checkView.isSelected());
		BatchPurchaseHelper.startCurrentTask();
	}
}
