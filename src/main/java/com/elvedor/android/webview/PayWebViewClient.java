/*
 * WebViewClient for the pay pages. It shows the host BaseActivity's loading indicator while a page
 * loads, hides it when loading finishes or fails, and routes each clicked URL to a registered
 * in-app action or back into the view. Each page start restarts a Timer, whose PageLoadTimeoutTask
 * hides the indicator with a toast if progress is still under 100 after timeoutMillis.
 */
package com.elvedor.android.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvedor.android.app.BaseActivity;
import com.elvedor.android.channel.zhangyue.ZhangYueHelper;
import com.elvedor.android.protocol.action.ActionHandler;
import com.elvedor.android.protocol.action.UrlRouter;

import java.util.Timer;

public class PayWebViewClient extends android.webkit.WebViewClient {
	private boolean callbackOnResult = false;
	private boolean isSilent = false;
	Activity activity;
	Timer timer;
	private int timeoutMillis = 30000;
	private boolean firstPageLoad = true;
	/**
	 * This counts page starts since the last finish, error or link click, so a nonzero value
	 * inside shouldOverrideUrlLoading means a load is in progress.
	 */
	private int redirectCount = 0;
	protected ZhangYueHelper zhangYueHelper = null;
	
	/**
	 * The Handler is bound to the Looper of the thread that builds this client.
	 */
	Handler handler = new Handler(new LoadingHideCallback(this));
	
	// restarts the page load timeout for the given view
	private void startTimeout(WebView webView) {
		if(timer != null) {
			try {
				timer.cancel();
				timer.purge();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		timer = new Timer();
		PageLoadTimeoutTask task = new PageLoadTimeoutTask(this,webView);
		// After the first delay, the task repeats every millisecond until it cancels itself or the
		// timer is cancelled.
		timer.schedule(task, timeoutMillis, 1);
	}
	
	public void init(Activity activity,boolean callbackOnResult,boolean isSilent)	{
		this.activity = activity;
		this.callbackOnResult = callbackOnResult;
		this.isSilent = isSilent;
	}
	
	public void setZhangYueHelper(ZhangYueHelper helper) {
		zhangYueHelper = helper;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		redirectCount = 0;
		super.onPageFinished(view, url);
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).hideLoading();
		}
		if(zhangYueHelper != null) {
			zhangYueHelper.addInputClickListner();
		}
		
		timer.cancel();
		timer.purge();
		
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		redirectCount++;
		super.onPageStarted(view, url, favicon);
		// In silent mode the indicator shows only until the first link click made while no page is
		// loading, because that click clears firstPageLoad.
		if((!isSilent || firstPageLoad) && activity instanceof BaseActivity) {
			((BaseActivity) activity).showLoading();
		}
	
		startTimeout(view);
	}
	
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		redirectCount = 0;
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).hideLoading();
		}
		
		timer.cancel();
		timer.purge();
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		
		return super.shouldOverrideKeyEvent(view, event);
	}



	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(redirectCount == 0)
			firstPageLoad = false;
		redirectCount = 0;
		
		// urls with a registered action are handled in-app, others load in the view
		ActionHandler handler = UrlRouter.getInstance().route(url);
		if(handler != null) {
			handler.execute(activity,callbackOnResult);
		} else {
			view.loadUrl(url);
		}
		
		return true;
	}
}
