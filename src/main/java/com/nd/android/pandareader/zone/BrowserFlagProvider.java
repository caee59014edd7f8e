/*
 * Tells the web group whether requests are interceptable by returning the activity's needSessionId
 * flag as it stands at each call.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.common.view.Interceptable;

final class BrowserFlagProvider
    implements Interceptable
{

    BrowserFlagProvider(ShowInfoBrowserActivity showinfobrowseractivity)
    {
        activity = showinfobrowseractivity;
    }

    final ShowInfoBrowserActivity activity;

	@Override
	public final boolean isInterceptable()
	{
		return activity.needSessionId;
	}
}
