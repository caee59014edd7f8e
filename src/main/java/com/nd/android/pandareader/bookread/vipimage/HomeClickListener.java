/*
 * Click handler that brings the app's home activity forward from the viewer without finishing the
 * viewer.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.home.Pandareader;

final class HomeClickListener implements View.OnClickListener
{
	final VipImage vipImage;
	
	HomeClickListener(final VipImage parent)
	{
		vipImage = parent;
	}

	@Override
	public final void onClick(View view)
	{
		Intent localIntent = new Intent(vipImage, Pandareader.class);
		// REORDER_TO_FRONT moves an existing home instance to the top of the task instead of
		// stacking a new copy.
		int i = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
		localIntent.addFlags(i); 
		vipImage.startActivity(localIntent);
	}
}
