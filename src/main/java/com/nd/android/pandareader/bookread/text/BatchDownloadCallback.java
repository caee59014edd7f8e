/*
 * Purchase callback that the batch download handler passes to BatchPurchaseHelper.dispatchMessage
 * for uncommon result codes; onFinished is empty, so finishing triggers nothing here.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.zone.purchase.PurchaseCallback;

final class BatchDownloadCallback implements PurchaseCallback
{
	final BatchDownloadHandler parent;
	
	BatchDownloadCallback(BatchDownloadHandler parent)
    {
	    this.parent = parent;
    }
	
	@Override
	public final void onFinished()
	{
	}
}
