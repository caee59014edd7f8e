/*
 * Click listener that switches the download activity's tab by passing the clicked view's id to
 * showTab.
 */
package com.nd.android.pandareader.download;

import android.view.View;

/**按钮监听器**/
final class DownloadActionClickListener implements View.OnClickListener {
	final DownloadActivity activity;

	DownloadActionClickListener(DownloadActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.showTab(v.getId());
	}
}
