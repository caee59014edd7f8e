/*
 * Sends an SMS whose number and text come from the action URL, and reports failures with a toast.
 * doAction reuses doActionWithView with no WebView or handler. Before sending, a
 * WebViewReloadCallback is registered under the same action string as the sent-status broadcast,
 * so each part's PendingIntent and the callback share that key.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.nd.android.wscc.R;
import com.nd.android.pandareader.common.BundleCallbackRegistry;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.List;

// 发送短信
public class PaySmsSendNdAction extends BaseNdAction {

	@Override
	protected final int doActionWithView(WebView webView, NdActionUrl url, ActionHandler handler) {
		super.doActionWithView(webView, url, handler);
		if (url != null) {
			String phone = url.getParam("phone");
			String conent = url.getParam("conent");
			// An empty phone only shows a hint; nothing is registered or sent.
			if (!TextUtils.isEmpty(phone)) {
				try {
					BundleCallbackRegistry instance = BundleCallbackRegistry.getInstance();
					instance.registerCallback("com.nd.android.pandareader.actionSmsSend",
							new WebViewReloadCallback(this, url, webView));
					Intent sentIntent = new Intent("com.nd.android.pandareader.actionSmsSend");
					PendingIntent sentPI = PendingIntent.getBroadcast(getActivity(), 0, sentIntent, 0);
					SmsManager smsManager = SmsManager.getDefault();
					// Empty text is sent as one empty message. Otherwise divideMessage splits the
					// text, so a body longer than one SMS is sent as several parts, each carrying
					// the same PendingIntent.
					if (TextUtils.isEmpty(conent)) {
						smsManager.sendTextMessage(phone, null, toSafeString(conent), sentPI, null);
					} else {
						List<String> messages = smsManager.divideMessage(conent);
						if (messages != null && !messages.isEmpty()) {
							for (String message : messages) {
								smsManager.sendTextMessage(phone, null, toSafeString(message), sentPI, null);
							}
						}
					}
				} catch (Exception e) {
					// Any failure in registering, building the intent or sending is logged and
					// shown as a recharge error toast.
					Logger.error(e);
					ToastHelper.showShort(R.string.nd_smsrecharge_exception);
				}
			} else {
				ToastHelper.showShort(R.string.phone_blank_hint);
			}
		}
		return 0;
	}

	@Override
	protected final int doAction(NdActionUrl url, ActionHandler handler, boolean withView) {
		super.doAction(url, handler, withView);
		return doActionWithView(null, url, null);
	}

	@Override
	public final String getBaseUrl() {
		return "paysmssend";
	}

	private static String toSafeString(String src) {
		return src == null ? "" : src;
	}
}
