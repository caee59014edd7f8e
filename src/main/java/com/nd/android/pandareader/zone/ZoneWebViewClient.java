package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.view.SuperWebViewClient;

/**
 * Web view client of the store (zone) pages: the shared SuperWebViewClient handling of page
 * loads, errors and ndaction links, on the screen that shows them.
 */
public class ZoneWebViewClient extends SuperWebViewClient {
	public ZoneWebViewClient(BaseActivity activity) {
		super(activity);
	}
}
