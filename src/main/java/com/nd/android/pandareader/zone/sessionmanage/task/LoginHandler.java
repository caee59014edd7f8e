/*
 * Runs on the main looper after a silent login. Whatever message arrives, it loads the signed
 * entry URL in a new WebView and refreshes the account tab badge.
 */
package com.nd.android.pandareader.zone.sessionmanage.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.home.Pandareader;

final class LoginHandler extends Handler {

	private final AutoLoginManager manager;

    LoginHandler(AutoLoginManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A WebView has to be created on the UI thread, which is why this handler is bound to the
		// main looper.
		WebView web = new WebView(ApplicationInit.appContext);
		Context context = ApplicationInit.appContext;
		web.loadUrl(UrlUtils.signUrl(ServerUrls.entryUrl));
		Pandareader.refreshAccountTabBadge();
	}

}
