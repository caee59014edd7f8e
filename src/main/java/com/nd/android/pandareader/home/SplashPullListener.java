/*
 * Reacts to the splash-data pull: on error it shows the logo and marks the loading view finished.
 * On success it starts the init thread and runs the start-up ad check, but only if the
 * record-keeping mode is off or has no necessary tip to show, and no URL, tab or earlier instance
 * is waiting; otherwise it takes the error path.
 */
package com.nd.android.pandareader.home;

import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.h.TipFactory;
import com.nd.android.pandareader.h.TipType;
import com.nd.android.wscc.R;

final class SplashPullListener implements PullListener
{
	final Pandareader activity;
	
	private boolean showSplash;

	public SplashPullListener(Pandareader activity, boolean showSplash)
	{
		this.activity = activity;
		this.showSplash = showSplash;
	}

	@Override
	public final void onError(int err, int action, PullResult resultInfo)
	{
		// 显示启动界面 logo
		View imageLogo = activity.findViewById(R.id.image_logo);
		if (imageLogo != null)
		{
			imageLogo.setVisibility(View.VISIBLE);
		}

		if (activity.loadingView != null)
		{
			activity.loadingView.setFinished(true);
		}
	}

	@Override
	public final void onPulled(int code, Object respData, PullResult respInfo)
	{
		if (!AdaptConfig.getInstance().isKeepOnRecord())
		{
			// 启动其他耗时功能线程
			activity.startInitThread();
		}

		TipFactory factory;
		// In record-keeping mode the ad check may still run, but only if the necessary tip does
		// not have to be shown.
		boolean canLoad = !AdaptConfig.getInstance().isKeepOnRecord();
		if (!canLoad)
		{
			factory = new TipFactory(activity);
			factory.setType(TipType.NECESSARY);
			canLoad = !factory.create().shouldShow();
		}

		// The ad check needs a resource holder, no pending URL, the first tab and no earlier
		// created instance, so it runs only on a plain first launch.
		if (canLoad && (activity.resourceHolder != null) && TextUtils.isEmpty(activity.pendingUrl)
				&& (activity.selectedTab == 0) && !Pandareader.alreadyCreated)
		{
			activity.resourceHolder.check(activity, showSplash, activity.eventListener);
		} else
		{
			// Every other case falls back to the error path, which shows the logo and finishes the
			// loading view.
			onError(code, 0, null);
		}
	}
}
