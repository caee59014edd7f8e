/*
 * Click listener that finishes the download activity when any view it is attached to is clicked.
 */
package com.nd.android.pandareader.download;

import android.view.View;

final class DownloadActivityFinishListener implements View.OnClickListener {
	final DownloadActivity activity;

	DownloadActivityFinishListener(DownloadActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.finish();
	}
}
