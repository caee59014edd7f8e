/*
 * Handles messages posted to PayWebViewClient's handler. Message 0 hides the loading indicator
 * when the owner's activity is a BaseActivity.
 */
package com.elvedor.android.webview;

import android.os.Handler;
import android.os.Message;

import com.elvedor.android.app.BaseActivity;

class LoadingHideCallback implements Handler.Callback {
	final PayWebViewClient owner;
	LoadingHideCallback(PayWebViewClient owner) {
		this.owner = owner;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (owner.activity instanceof BaseActivity) {
				((BaseActivity)owner.activity).hideLoading();
			}
			break;
		}
		return false;
	}
}
