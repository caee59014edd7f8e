/*
 * Pull-to-refresh listener that marks the activity as refreshing, hides the download row, rebinds
 * the current list with 1100 and then posts 1600 to start a reload.
 */
package com.nd.android.pandareader.setting.color;

import com.nd.android.pandareader.shakeshare.ProgressListener;

final class RefreshListener implements ProgressListener
{
	final TypefaceActivity activity;
	RefreshListener(TypefaceActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onProgress()
	{
		activity.refreshing = true;
		activity.adapter.setShowDownloadItem(false);
		activity.handler.sendEmptyMessage(1100);
		activity.handler.sendEmptyMessage(1600);
	}
}
