/*
 * Chrome client for the info browser that shows JavaScript alerts as short toasts instead of
 * dialogs.
 */
package com.nd.android.pandareader.zone;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

public final class BrowserChromeClient extends WebChromeClient
{

    public BrowserChromeClient(ShowInfoBrowserActivity showinfobrowseractivity)
    {
        activity = showinfobrowseractivity;
    }

    final ShowInfoBrowserActivity activity;

	@Override
	public final void onReceivedTitle(WebView webview, String s)
	{
		super.onReceivedTitle(webview, s);
	}

	@Override
	public final boolean onJsAlert(WebView webview, String url, String message, JsResult result)
	{
		// Alerts from the postquestion or postrewardcomment URLs also clear the web view history
		// before the toast is shown.
		if(url.endsWith("NewResComment.ashx?action=postquestion") || url.endsWith("action=postrewardcomment"))
			activity.webView.clearHistory();
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	    // Confirming the result and returning true marks the alert as handled, so no native dialog
	    // appears and the page's script goes on.
	    result.confirm();
	    return true;
	}
}
