/*
 * Opens ShowInfoBrowserActivity on the apply URL with the app's parameters added, for any clicked
 * item.
 */
package com.nd.android.pandareader.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;

final class VisitInfoItemClickListener implements AdapterView.OnItemClickListener
{
	final Pandareader activity;

	VisitInfoItemClickListener(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent applyIntent = new Intent(activity, ShowInfoBrowserActivity.class);
		// The extra code_visit_url holds ServerUrls.applyUrl after UrlUtils.appendParams has added
		// parameters from the application context.
		applyIntent.putExtra("code_visit_url", UrlUtils.appendParams(ApplicationInit.appContext, ServerUrls.applyUrl));
		activity.startActivity(applyIntent);
	}
}
