/*
 * Click handler that only hides the viewer's menu; no refresh work happens here.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener
{
	final VipImage vipImage;
	
	RefreshClickListener(final VipImage parent)
	{
		vipImage = parent;
	}

	@Override
	public final void onClick(View view)
	{
		vipImage.hideMenu();
	}
}
