/*
 * Background task for the info browser that pings a URL with default parameters appended while a
 * loading indicator shows, then hides the indicator and reloads the web view.
 */
package com.nd.android.pandareader.zone;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.zone.sessionmanage.task.LoginTask;

final class SessionSyncTask extends AsyncTask
{
	final ShowInfoBrowserActivity activity;
	SessionSyncTask(ShowInfoBrowserActivity showinfobrowseractivity)
    {
        activity = showinfobrowseractivity;
    }

	@Override
	protected final Object doInBackground(Object aobj[])
	{
		return syncSession((String[]) aobj);
	}
	
	@Override
	protected final void onPostExecute(Object obj)
	{
		obj = (Boolean) obj;
		super.onPostExecute(((Boolean) (obj)));
		activity.hideZoneLoading();
		if(activity.webView != null)
			activity.webView.reload();
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		activity.showZoneLoading();
	}
	
	private static Boolean syncSession(String... labels)
	{
		
		String url;
		// A null array, an array with no elements or an empty first string skips the ping. Only
		// the first element is ever used.
		if(labels != null && labels.length > 0 && !TextUtils.isEmpty(labels[0]))
		{
			url = labels[0];
			LoginTask.pingUrl(UrlUtils.appendDefaultParams(url));
		}
		
		// The result is always null and onPostExecute does not act on it, so the reload happens
		// whether or not the ping ran.
		return null;
	}
}
