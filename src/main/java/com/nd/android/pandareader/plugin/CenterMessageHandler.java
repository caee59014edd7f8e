/*
 * Main-thread handler that drives the plugin center screen from the loader's codes: 1200 shows the
 * wait indicator, 1100 swaps the list for the error page, 1000 builds the list, and 1300 hides the
 * indicator.
 */
package com.nd.android.pandareader.plugin;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nd.android.wscc.R;

final class CenterMessageHandler extends Handler {

	CenterMessageHandler(PlugInCenterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1100:
			// Queued rather than run inline, so the indicator is hidden only after this error
			// layout is in place.
			activity.handler.sendEmptyMessage(1300);
			activity.findViewById(R.id.lv_more).setVisibility(View.GONE);
			LinearLayout layout = (LinearLayout) activity.findViewById(R.id.panel_error);
			layout.setVisibility(View.VISIBLE);
			// The error page is built once and reused on later failures, because each create call
			// adds another view to the panel.
			if (activity.errorPage == null) {
				activity.errorPage = ErrorPage.create(activity, layout, activity.retryCallback);
			}
			activity.errorPage.show();
			break;
		case 1300:
			if (activity.isWaiting()) {
				activity.hideWaiting();
			}
			break;
		case 1200:
			if (!activity.isWaiting()) {
				activity.showWaiting(false, 1);
			}
			break;
		case 1000:
			// A fresh adapter is made on each successful load, so a retry replaces the old list
			// contents.
			activity.adapter = new PluginListAdapter(activity);
			activity.adapter.setPlugins(activity.plugInList);
			activity.findViewById(R.id.panel_error).setVisibility(View.GONE);
			activity.listView = (ListView) activity.findViewById(R.id.lv_more);
			activity.listView.setVisibility(View.VISIBLE);
			// A transparent cache hint, selector and divider, plus zero divider height and fading
			// edge, leave only the rows' own drawing visible.
			activity.listView.setCacheColorHint(activity.getResources().getColor(R.color.transparent));
			activity.listView.setSelector(activity.getResources().getDrawable(R.color.transparent));
			activity.listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
			activity.listView.setDividerHeight(0);
			activity.listView.setFooterDividersEnabled(true);
			activity.listView.setFadingEdgeLength(0);
			activity.listView.setOnItemClickListener(activity.itemClickListener);
			activity.listView.setAdapter(activity.adapter);
			activity.handler.sendEmptyMessage(1300);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

	final PlugInCenterActivity activity;

}
