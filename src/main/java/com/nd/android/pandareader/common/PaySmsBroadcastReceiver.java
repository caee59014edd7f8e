/*
 * Handles the result of a sent payment SMS. On success it runs the callback registered in
 * BundleCallbackRegistry under the "com.nd.android.pandareader.actionSmsSend" key, passing a null
 * bundle. Any other result code shows a short failure toast.
 */
package com.nd.android.pandareader.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.nd.android.wscc.R;

/**
 *  收到发短信的结果
 */
public class PaySmsBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		switch (getResultCode()) {
		// 信息发送成功
		case Activity.RESULT_OK:
			BundleCallbackRegistry manager = BundleCallbackRegistry.getInstance();
			manager.runCallback("com.nd.android.pandareader.actionSmsSend", (Bundle) null);
			break;
		default:
			Toast.makeText(context, R.string.sms_sendfail, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
