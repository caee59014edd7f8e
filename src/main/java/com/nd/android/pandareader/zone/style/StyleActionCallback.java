/*
 * Handles a parsed readajax action by issuing an asynchronous ACT request for style form data. The
 * result goes to a StylePullCallback that carries the anchor view and extras. Nothing is requested
 * when there is no RequestHandler, and the method returns false in every case.
 */
package com.nd.android.pandareader.zone.style;

import android.os.Bundle;
import android.view.View;

import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.zone.ndaction.ActionFilter;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.netprotocol.NdStyleFormData;

import java.io.File;

final class StyleActionCallback implements ActionFilter
{
	private final RequestHandler listener;
	private final boolean deleteFirst;
	private final View anchorView;
	private final Bundle extras;

	StyleActionCallback (RequestHandler listener, boolean deleteFirst, View anchorView, Bundle extras)
	{
		this.listener = listener;
		this.deleteFirst = deleteFirst;
		this.anchorView = anchorView;
		this.extras = extras;
	}

	@Override
	public final boolean accept (int actId, NdActionUrl ndActionUrl)
	{
		if (listener != null)
		{
			// The cache key is built from the action id and the URL's parameters. The same string
			// is passed to requestAsync as the cache file, so deleting it here removes any stored
			// copy before the request runs.
			String cacheFileName = RequestHandler.buildCacheKey (RequestType.ACT, actId, null,
					ndActionUrl.toContentValues (), NdStyleFormData.class);
			if (deleteFirst)
			{
				File file = new File (cacheFileName);
				file.delete ();
			}
			String url = ndActionUrl.getUrl ();
			url = UrlUtils.appendDefaultParams (url);
			listener.requestAsync (RequestType.ACT, actId, url, NdStyleFormData.class, null, cacheFileName,
					new StylePullCallback (this, anchorView, extras), true);
		}
		return false;
	}
}
