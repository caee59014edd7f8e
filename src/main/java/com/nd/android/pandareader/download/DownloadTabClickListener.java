/*
 * Tab click listener that selects the tab matching the clicked view's id through
 * DownloadActivity.showTab.
 */
package com.nd.android.pandareader.download;

import android.view.View;

/**标签监听器**/
final class DownloadTabClickListener implements View.OnClickListener {
	final DownloadActivity activity;

	DownloadTabClickListener(DownloadActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.showTab(v.getId());
	}
}
