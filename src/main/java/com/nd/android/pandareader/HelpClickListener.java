/*
 * Opens the bundled help page in the in-app browser on click, but only when AppUtils.checkIntPair
 * accepts the view's hash code with 1000.
 */
package com.nd.android.pandareader;

import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;

/**
 * 帮助按钮的点击监听器.
 */
final class HelpClickListener implements View.OnClickListener {
    
	final AboutActivity activity;
	
	HelpClickListener(AboutActivity activity) {
		this.activity = activity;
	}


	@Override
	public final void onClick(View v) {
		if (AppUtils.checkIntPair(v.hashCode(), 1000)) {
			Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);

			intent.putExtra("code_visit_url", "file:///android_asset/help.htm");
			activity.startActivity(intent);
		}
	}
}
