package com.nd.android.pandareader.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.common.log.TimeLogger;

public class LocalLibNdAction extends BaseNdAction {
	@Override
	public final String getBaseUrl() {
		return "locallib";
	}
	@Override
	protected final int doActionWithView(WebView view,
			NdActionUrl ndActionUrl, ActionHandler actionHandler) {
		
		super.doActionWithView(view, ndActionUrl, actionHandler);
		
		// Code 4 is logged before the file browser opens.
		TimeLogger.appendLogLine(4);
		Intent intent = new Intent(getActivity(), FileBrowser.class);
		getActivity().startActivity(intent);
		return 0;
	}
}
