/*
 * Handler that sets the activity's ad image view to GONE on any message, whatever its what value,
 * and skips a null view.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class HideViewHandler extends Handler
{
	final TextViewerActivity activity;
	
	HideViewHandler(TextViewerActivity activity)
    {
		this.activity = activity;
    }
	
	@Override
	public final void handleMessage(Message msg)
	{
		if (this.activity.adImageView != null)
			this.activity.adImageView.setVisibility(View.GONE);
	}
}
