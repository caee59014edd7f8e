/*
 * A base web client that reports page start, finish and failure to a TabLifecycleListener and
 * tells WebGroup.InnerWebView instances their loading state. On page start it calls the listener's
 * onStop, and on finish it calls onStart. Link clicks that begin with sms: and hold one '?' become
 * an SMS compose intent started from the owning BaseActivity. Every other URL has its marks
 * resolved by ZoneStyleManager and is handed to ActionRouter together with a WebViewUrlInterceptor
 * and the optional action handler. When no listener has been set, an UpClickListener is created
 * lazily.
 */
package com.nd.android.pandareader.common.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.payment.PaymentUrlCache;
import com.nd.android.pandareader.zone.UpClickListener;
import com.nd.android.pandareader.zone.ndaction.ActionHandler;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareaderlib.log.Logger;

import java.net.URLDecoder;

public abstract class SuperWebViewClient extends WebViewClient
{
	/**
	 * The callbacks read this through getWebClientListener rather than directly, so they always
	 * see a listener, falling back to the default.
	 */
	private TabLifecycleListener webClientListener;

	public void setWebClientListener(TabLifecycleListener webClientListener) {
		this.webClientListener = webClientListener;
	}

	
	private BaseActivity baseActivity;

	/**
	 * The activity starts the SMS intent and selects the ActionRouter used for routing.
	 */
	public SuperWebViewClient(BaseActivity baseActivity)
	{
		this.baseActivity = baseActivity;
	}

    /**
     * Passed unchanged to ActionRouter for each routed URL, and stays null until
     * setNdActionHandler is called.
     */
    private ActionHandler ndActionHandler = null;

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (view != null && view instanceof WebGroup.InnerWebView)
			((WebGroup.InnerWebView) view).markLoading();
		getWebClientListener().onStop();
	}

	
    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        if (view != null && view instanceof WebGroup.InnerWebView)
            ((WebGroup.InnerWebView) view).markIdle();
        getWebClientListener().onStart();
        view.requestFocus();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // Replaces the failed page with an error page bundled in the app's assets. The view is
        // then marked loaded and the listener reset.
        view.loadUrl("file:///android_asset/NetConnectError.htm");
        if (view != null && view instanceof WebGroup.InnerWebView)
            ((WebGroup.InnerWebView) view).markLoaded();
        getWebClientListener().onReset();
        view.requestFocus();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // Any SSL error cancels the load, and the view is then handled like any other failed load.
        handler.cancel();
        if (view != null && view instanceof WebGroup.InnerWebView)
            ((WebGroup.InnerWebView) view).markLoaded();
        getWebClientListener().onReset();
        view.requestFocus();
    }

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		Logger.debug("url=" + url);
		
		// Cached payment data for the URL is cleared before the URL is inspected, and this happens
		// for sms: links as well.
		PaymentUrlCache.clearForUrl(url);
		
		if (url != null && url.startsWith("sms:"))
		{
			// Example: sms:12345?body=hi splits into sms:12345 and body=hi. Dropping the
			// 4-character sms: prefix gives smsto:12345, and dropping the 5-character body= gives
			// hi. URLs without exactly one '?' fall through to normal routing.
			String[] parts = url.split("\\?");
			if (parts != null && parts.length == 2)
			{
				String smsto = "smsto:" + parts[0].substring(4);
				Uri uri = Uri.parse(smsto);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				String body = parts[1].length() >= 5 ? parts[1].substring(5) : "";
				try {
					// A malformed percent escape throws IllegalArgumentException, and the
					// undecoded text is then sent as the body.
					body = URLDecoder.decode(body);
				} catch (IllegalArgumentException e) {
					Logger.debug("sms body not decoded: " + body);
				}
				it.putExtra("sms_body", body);
				baseActivity.startActivity(it);
				return true;
			}
		}

		url = ZoneStyleManager.resolveMarks(url);
		// Called only so that the default listener is created if none was set; the return value is
		// ignored.
		getWebClientListener();

		boolean capturePur = false;
		WebViewUrlInterceptor interceptor = new WebViewUrlInterceptor(this);
		// The return value tells the WebView whether the router consumed the URL.
		return ActionRouter.forActivity(getBaseActivity()).handleUrlInView(view, url, interceptor, ndActionHandler, capturePur);
	}

	protected BaseActivity getBaseActivity()
	{
		return baseActivity;
	}
	
	protected TabLifecycleListener getWebClientListener()
	{
		if(webClientListener == null){
			// Locks on the class object, so the first calls from all instances share one monitor.
			synchronized (SuperWebViewClient.class) {
				if(webClientListener == null){
					webClientListener = new UpClickListener();
				}
			}
		}
		return webClientListener;
	}


    public void setNdActionHandler(ActionHandler ndActionHandler) {
        this.ndActionHandler = ndActionHandler;
    }
}
