package com.nd.android.pandareader.zone.ndbzone;

import android.widget.ImageButton;

import com.nd.android.pandareaderlib.parser.ndb.NdbCallback;
import com.nd.android.wscc.R;

final class MagazineBookmarkCallback extends NdbCallback
{
	final MagazineOnlineActivity activity;
	
	MagazineBookmarkCallback(MagazineOnlineActivity activity) 
	{
		this.activity = activity;
	}

	/**
	 * Once the bookmark is stored, the button turns to its selected image and the controls are
	 * hidden.
	 */
	@Override
	public final void onBookmarkLoaded(Object data) 
	{
		// Assumes a txt_bookmark view exists in the activity layout; otherwise the call on it
		// fails.
		final ImageButton bookmarkButton = (ImageButton)(activity.findViewById(R.id.txt_bookmark));
		bookmarkButton.setImageResource(R.drawable.btn_txt_bookmark_select);
		activity.hideControls();
	}

	@Override
	public final void onFailure() 
	{
		super.onFailure();
	}
}
