package com.elvedor.android.channel.zhangyue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * On the Unicom quick pay page: the code in an incoming SMS is put into the page's focused input
 * once the user has tapped one.
 */
public class ZhangYueHelper {
	private static final Pattern CODE = Pattern.compile("\\d{4,8}");
	private final Application application;
	private final WebView webView;
	private boolean inputChosen = false;

	private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
				Matcher matcher = CODE.matcher(message.getMessageBody());
				if (inputChosen && matcher.find()) {
					webView.loadUrl("javascript:(function(){var e=document.activeElement;if(window.inputChosen&&e&&e.tagName=='INPUT'){e.value='"
							+ matcher.group() + "';}})()");
				}
			}
		}
	};

	public ZhangYueHelper(Application application, Activity activity, WebView webView) {
		this.application = application;
		this.webView = webView;
		application.registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION),
				Context.RECEIVER_EXPORTED);
	}

	/**
	 * Called when a page has loaded: the code goes in only after an input is chosen.
	 */
	public void addInputClickListner() {
		inputChosen = true;
		webView.loadUrl("javascript:(function(){window.inputChosen=false;document.addEventListener('click',function(ev){"
				+ "if(ev.target&&ev.target.tagName=='INPUT'){window.inputChosen=true;}},true);})()");
	}

	public void unRegisterReceiver() {
		application.unregisterReceiver(smsReceiver);
	}
}
