/*
 * Click handler for the initial share prompt: it hides the intro scroll view, turns on location
 * sharing through ShakeShareGroup, then shows the shake-in page.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;

import com.nd.android.wscc.R;

final class ShareInitHideClickListener implements android.view.View.OnClickListener
{

	ShareInitHideClickListener(ShakeShareActivity shakeshareactivity) {
		
		activity = shakeshareactivity;
	}

	@Override
	public final void onClick(View v) {
		activity.findViewById(R.id.scrollView_share_init).setVisibility(View.GONE);
		ShakeShareGroup.enableLocationShare();
		activity.showShakeInPage();
	}

	final ShakeShareActivity activity;
}
