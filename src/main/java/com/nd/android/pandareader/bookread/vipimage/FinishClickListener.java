/*
 * Click handler that finishes the parent viewer activity when pressed.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.view.View;

final class FinishClickListener implements View.OnClickListener
{
	final VipImage vipImage;
	
	FinishClickListener(final VipImage parent)
	{
		vipImage = parent;
	}

	@Override
	public final void onClick(View view)
	{
		vipImage.finish();
	}
}
