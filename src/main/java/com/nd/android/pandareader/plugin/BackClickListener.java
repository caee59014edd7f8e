/*
 * Back button handler for the plugin center; for the common_back id it hides a showing wait
 * indicator and then finishes the activity, and any other id does nothing.
 */
package com.nd.android.pandareader.plugin;

import android.view.View;

import com.nd.android.wscc.R;

final class BackClickListener implements View.OnClickListener {

	BackClickListener(PlugInCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_back:
			if (activity.isWaiting()) {
				activity.hideWaiting();
			}
			activity.finish();
			break;
		}
	}

	final PlugInCenterActivity activity;
}
