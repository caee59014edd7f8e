/*
 * Handles a click on a start-up ad: it closes the loading panel if loading is already done, marks
 * the loading view finished, and for ads that need a download starts PushAppDownloadService with
 * the ad's id, file URL, action link and package name.
 */
package com.nd.android.pandareader.home;

import android.content.Intent;
import android.view.View;

import com.nd.android.wscc.R;
import com.nd.android.pandareader.common.PushAppDownloadService;
import com.nd.netprotocol.NdAdvData;

final class AdvInfoDownloadCallback implements AdvActionListener
{
	final Pandareader activity;
	
	AdvInfoDownloadCallback(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onAdClick(final NdAdvData.RootInfo ad)
	{
		if (ad == null)
		{
			// A null ad leaves the splash screen as it is.
			return;
		}

		View loadingPanel = activity.findViewById(R.id.loading);
		if (loadingPanel != null)
		{
			// The panel is hidden and the dismiss listener called only once content has loaded;
			// otherwise the setFinished call below lets LoadedHandler hide the panel when loading
			// ends.
			if (activity.loadingView != null && activity.loadingView.isLoaded())
			{
				loadingPanel.setVisibility(View.GONE);

				if (activity.loadingListener != null)
				{
					activity.loadingListener.onDismiss();
				}
			}
		}
		if (activity.loadingView != null)
		{
			activity.loadingView.setFinished(true);
		}
		
		if (ad.needDownLoad)
		{
			Intent intent = new Intent(activity, PushAppDownloadService.class);
			// 标识ID
			intent.putExtra("key_id", ad.id);
			// 下载文件url
			intent.putExtra("key_url", ad.href);
			// 动作链接
			intent.putExtra("key_href", ad.actionHref);
			// 包名
			intent.putExtra("key_package", ad.name);
			activity.startService(intent);
		}
	}
}
