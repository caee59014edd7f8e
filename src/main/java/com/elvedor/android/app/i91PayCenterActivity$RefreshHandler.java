package com.elvedor.android.app;

import android.os.Handler;
import android.os.Message;

public class i91PayCenterActivity$RefreshHandler extends Handler {
	
	final i91PayCenterActivity activity;
	
	public i91PayCenterActivity$RefreshHandler(i91PayCenterActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Only message 0 is handled; all others are ignored.
		switch(msg.what) {
		case 0:
			activity.refreshAvatarAndVip();
			break;
		}
	}
}
