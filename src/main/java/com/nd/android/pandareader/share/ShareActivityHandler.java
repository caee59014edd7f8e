/*
 * Carries out ShareActivity's UI steps on the main thread, chosen by message code. 1200 hides the
 * waiting indicator and finishes the activity. 1100 writes the characters left into tipsView. 1300
 * shows the soft keyboard. Any other code is ignored.
 */
package com.nd.android.pandareader.share;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.android.pandareader.util.AppUtils;

/**
 * 消息处理
 *
 */
final class ShareActivityHandler extends Handler {
	final ShareActivity activity;

	ShareActivityHandler(ShareActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 1200:
				activity.hideWaiting();
				activity.finish();
				break;
				
			case 1100:
				if (null != activity.contentEdit && null != activity.tipsView) {
					int length = 0;
					CharSequence input = activity.contentEdit.getText();
					if (!TextUtils.isEmpty(input)) {
						length = input.length();
					}
					// The value is not clamped, so 53 characters under a limit of 50 display "-3".
					activity.tipsView.setText(String.valueOf(activity.wordLimit - length));
				} 
				break;
				
			case 1300:
				AppUtils.showSoftInput(activity.contentEdit);
				break;
		}
	}
}
