/*
 * Toggles the clicked view's selected state; the batch download confirm button later reads that
 * state as the batch-purchase choice.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

final class PaymentCheckClickListener implements View.OnClickListener
{
	final BatchDownloadHandler host;
	
	PaymentCheckClickListener(BatchDownloadHandler host)
    {
	    this.host = host;
    }
	
	@Override
	public final void onClick(View v)
	{
		v.setSelected(!v.isSelected());
	}
}
