/*
 * Applies the outcome of the start-up ad check to the splash screen held by the Pandareader
 * activity.
 */
package com.nd.android.pandareader.home;

import android.view.View;

import com.nd.android.wscc.R;
import com.nd.netprotocol.NdAdvData;

/**
 * 开屏广告检查结果回调
 *
 */
final class AdvResultCallback implements AdvResultListener
{
	final Pandareader activity;
	
	AdvResultCallback(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(boolean loaded, String imagePath, long fileSize,
			NdAdvData.RootInfo ad)
	{
		if (activity.loadingView != null)
		{
			if (loaded)
			{
				// A loaded result with ad info shows the root ad and sets finishOnBack; a loaded
				// result without ad info shows the image file alone, using its size.
				if (ad != null)
				{
					activity.finishOnBack = true;
					activity.loadingView.showRootAd(activity, imagePath, ad, activity.pageListener);
				} else
				{
					activity.loadingView.showImageFromFile(imagePath, fileSize);
				}
			} else
			{
				// With no ad the loading view is marked finished; if loading has already completed
				// the panel is hidden now, otherwise LoadedHandler hides it when loading ends.
				activity.loadingView.setFinished(true);

				View loadingPanel = activity.findViewById(R.id.loading);
				if (loadingPanel != null)
				{
					if (activity.loadingView.isLoaded())
					{
						loadingPanel.setVisibility(View.GONE);

						if (activity.loadingListener != null)
						{
							activity.loadingListener.onDismiss();
						}
					}
				}
			}
		}

		// 显示启动界面 logo
		View imageLogo = activity.findViewById(R.id.image_logo);
		// The logo is made visible in every case, after the ad or loading state has been set.
		if (imageLogo != null)
		{
			imageLogo.setVisibility(View.VISIBLE);
		}
	}
}
