/*
 * Routes clicks on style items by URL prefix after resolving marks. Readbyte actions open the
 * activity that AppUtils picks for the URL, other ndaction URLs run through the action router, and
 * anything else opens ShowInfoBrowserActivity. Clicks are ignored while the activity has no
 * styleViewBuilder or the URL is empty.
 */
package com.nd.android.pandareader.zone.style;

import com.nd.netprotocol.NdDataConst;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.ActivityNavigator;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.ndaction.ActionHandler;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;
import com.nd.netprotocol.NdDataConst.FormStyle;

final class StyleClickListener implements OnStyleClickListener
{
	final StyleActivity activity;

	StyleClickListener (StyleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onStyleClicked (NdDataConst.FormStyle style, String clickedURL, View anchorView, Bundle params)
	{
		if (activity.styleViewBuilder != null && !TextUtils.isEmpty (clickedURL))
		{
			clickedURL = ZoneStyleManager.resolveMarks (clickedURL);
			// This check must come before the generic ndaction: test, because every readbyte URL
			// also starts with that prefix.
			if (clickedURL.indexOf ("ndaction:readbyte") == 0)
			{
				Bundle extras = new Bundle ();
				// The URL is stored unchanged here, while the browser branch below appends the
				// default parameters first.
				extras.putString ("code_visit_url", clickedURL);
				if (params != null)
				{
					extras.putAll (params);
				}
				Class<? extends android.app.Activity> intentClass = null;
				// 根据clickedURL得到加载时对应的Activity
				intentClass = AppUtils.getActivityClassForUrl (clickedURL);

				// Inside the activity group the target is launched through the navigator, and
				// afterwards the current layout state is captured into historyState. Outside the
				// group a plain startActivity is used and no state is captured.
				if (activity.isInPandareaderActivityGroup ())
				{
					String cls = ActivityNavigator.launchActivityInGroup (activity, intentClass, extras,
							Intent.FLAG_ACTIVITY_NEW_TASK);
					extras.putString ("activity_name", cls);
					if (activity.styleLayout != null)
					{
						activity.historyState = activity.styleLayout.captureState ();
					}
				}
				else
				{
					Intent action = new Intent (activity, intentClass);
					action.putExtras (extras);
					activity.startActivity (action);
				}

			}
			else if (clickedURL.indexOf ("ndaction:") == 0)
			{
				StyleActivity.prepareActionHandler (activity);
				// the action runs while the page waits: back cancels it (isBackPending)
				activity.exitPending = true;

				ActionHandler handler = activity.getNdActionHandler ();
				ActionRouter actionRouter = ActionRouter.forActivity (activity);

				final boolean async = true;
				// startTime is incremented before the call, so each click passes a new value.
				actionRouter.handleUrlWithClick (null, clickedURL, null, handler, async, ++activity.startTime);
			}
			else
			{
				Bundle extras = new Bundle ();
				extras.putString ("code_visit_url", UrlUtils.appendDefaultParams (clickedURL));
				if (params != null)
					extras.putAll (params);

				if (activity.isInPandareaderActivityGroup ())
				{
					ActivityNavigator.launchActivityInGroup (activity, ShowInfoBrowserActivity.class, extras,
							Intent.FLAG_ACTIVITY_NEW_TASK);
					if (activity.styleLayout != null)
					{
						activity.historyState = activity.styleLayout.captureState ();
					}
				}
				else
				{
					Intent intent = new Intent (activity, ShowInfoBrowserActivity.class);
					intent.putExtras (extras);
					activity.startActivity (intent);
				}
			}
		}
	}
}
