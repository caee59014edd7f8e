/*
 * Main-thread dispatcher for the typeface screen: each message code maps to one UI step on the
 * activity's shared fields. 1000 starts a TypefaceLoader, 1100 rebinds the adapter and ends a
 * refresh, 1200 shows a toast and reloads, 1300 and 1400 show and hide the waiting view, 1500 to
 * 1800 switch the pull-to-refresh download row, and 1900 detaches the scroll listener. Codes chain
 * into each other, for example 1200 posts 1000 and 1100 posts 1400.
 */
package com.nd.android.pandareader.setting.color;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.android.pandareader.common.ToastHelper;

final class MainHandler extends Handler
{
	final TypefaceActivity activity;
	MainHandler(TypefaceActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1000:
			(new TypefaceLoader(this)).start();
		break;
		case 1100:
			activity.adapter.setLimit(activity.pageLimit);
			activity.adapter.setEntities(activity.typefaces);
			activity.adapter.notifyDataSetChanged();
			activity.refreshListView.reset();
			activity.refreshing = false;
			activity.handler.sendEmptyMessage(1400);
		break;
		case 1200:
			Object object = msg.obj;
			// A null, non-string or empty payload skips the toast but still triggers the reload
			// below.
			if (object != null && (object instanceof String))
			{
				String message = (String)object;
				if (!TextUtils.isEmpty(message))
					ToastHelper.showShort(message);
			}
			// The manager's cached list is cleared and refilled with 10 entries before the loader
			// starts, so the loader sees the files present after extraction.
			TypefaceManager.resetTypefaceList();
			TypefaceManager.getTypefaces(10, false);
			activity.handler.sendEmptyMessage(1000);
		break;
		case 1300:
			activity.showWaiting(true, 0);
		break;
		case 1400:
			activity.hideWaiting();
		break;
		case 1500:
			activity.refreshing = false;
			activity.handler.sendEmptyMessage(1400);
			activity.refreshListView.setPullToRefreshEnabled(true);
			activity.refreshListView.reset();
			activity.adapter.setShowDownloadItem(true);
			activity.adapter.setEntities(activity.typefaces);
			activity.adapter.notifyDataSetChanged();
		break;
		case 1600:
			activity.handler.sendEmptyMessage(1000);
		break;
		case 1700:
			// Acts only while the download row is shown, so repeated 1700 messages do nothing.
			if (activity.adapter.isShowDownloadItem())
			{
				activity.adapter.setShowDownloadItem(false);
				activity.refreshListView.reset();
				activity.refreshListView.setPullToRefreshEnabled(false);
			}
		break;
		case 1800:
			if (activity.adapter.isShowDownloadItem())
				activity.refreshListView.reset();
		break;
		case 1900:
			activity.listView.setOnScrollListener(null);
		break;
		}
	}
}
