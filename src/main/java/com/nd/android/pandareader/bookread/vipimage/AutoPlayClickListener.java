/*
 * Click handler that starts auto-play on the parent viewer: it hides the menu, sets
 * controlsVisible to true, then calls startPreload.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.view.View;

final class AutoPlayClickListener implements View.OnClickListener
{
	final VipImage vipImage;
	
	AutoPlayClickListener(final VipImage parent)
	{
		vipImage = parent;
	}


	@Override
	public final void onClick(View view)
	{
		vipImage.hideMenu();
		// AutoPlayThread loops only while this flag stays true.
		vipImage.controlsVisible = true;
		vipImage.startPreload();
	}
}
