package com.elvedor.android.app;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1000: fits the account name beside the VIP badge within the name panel.
 */
class UpdateHandler extends Handler {
	final i91PayCenterActivity activity;

	UpdateHandler(i91PayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1000 && activity.layoutWidth > activity.vipWidth) {
			activity.passportIdView.setMaxWidth(activity.layoutWidth - activity.vipWidth);
		}
	}
}
