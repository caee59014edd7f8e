/*
 * Routes a click on a styled sidebar item by its resolved URL and ignores empty URLs. A URL
 * starting with "ndaction:readbyte" opens the activity AppUtils picks for it. Any other
 * "ndaction:" URL goes through ActionRouter with a fresh counter value. Everything else opens in
 * ShowInfoBrowserActivity after default parameters are appended.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.ActivityNavigator;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;
import com.nd.netprotocol.NdDataConst;

final class SidebarStyleClickListener implements OnStyleClickListener {
	final SidebarActivity activity;

	SidebarStyleClickListener(SidebarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStyleClicked(NdDataConst.FormStyle formStyle, String ndUrl, View view, Bundle bundle) {
		if (!TextUtils.isEmpty(ndUrl)) {
			String realUrl = ZoneStyleManager.resolveMarks(ndUrl);
			// indexOf(...) == 0 is a prefix test; the readbyte case must come first because it
			// also matches the plain ndaction: prefix.
			if (realUrl.indexOf("ndaction:readbyte") == 0) {
				Bundle b = new Bundle();
				b.putString("code_visit_url", realUrl);
				if (bundle != null) {
					// Extras from the clicked item are copied after code_visit_url, so a bundle
					// holding that key replaces the resolved URL; the same holds in the browser
					// branch.
					b.putAll(bundle);
				}
				Class<?> cls = AppUtils.getActivityClassForUrl(realUrl);
				Intent i = new Intent(activity, cls);
				i.putExtras(b);
				activity.startActivity(i);
			} else if (realUrl.indexOf("ndaction:") == 0) {
				activity.markWaitingShown();

				ActionRouter actionRouter = ActionRouter.forActivity(activity);
				// The counter is bumped before the call, so each routed click passes a new value.
				activity.actionCounter++;
				actionRouter.handleUrlWithClick(null, realUrl, null, null, true, activity.actionCounter);
			} else {
                Bundle bundle0 = new Bundle();
                realUrl = UrlUtils.appendDefaultParams(realUrl);
                bundle0.putString("code_visit_url", realUrl);
                if (bundle != null) {
                    bundle0.putAll(bundle);
                }
                ActivityNavigator.launchActivityInGroup(activity, ShowInfoBrowserActivity.class, bundle0, Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
	}
}
