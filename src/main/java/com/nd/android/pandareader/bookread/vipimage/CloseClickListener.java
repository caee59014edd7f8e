/*
 * Click handler that closes the viewer by finishing the parent activity.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
	final VipImage vipImage;
	
	CloseClickListener(final VipImage parent)
	{
		vipImage = parent;
	}

	@Override
	public final void onClick(View view)
	{
		vipImage.finish();
	}
}
