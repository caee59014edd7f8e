/*
 * On success, shows the selected bookmark image on the bookmark button and closes the content
 * panel; the returned Integer is ignored. Failure is left to the Callback base.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.widget.ImageButton;

import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.wscc.R;

final class MagazineBookmarkCallback extends Callback<Integer>
{
	final MagazineOnlineActivity activity;
	
	MagazineBookmarkCallback(MagazineOnlineActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Integer data) 
	{
		final ImageButton bookmarkButton = (ImageButton)(activity.findViewById(R.id.txt_bookmark));
		bookmarkButton.setImageResource(R.drawable.btn_txt_bookmark_select);
		activity.dismissContentPanel();
	}

	@Override
	public final void onFailure() 
	{
		super.onFailure();
	}
}
