/*
 * Turns message 0, which RefreshRunnable sends, into a redraw of the pay center's avatar and VIP
 * badge.
 */
package com.elvedor.android.app;

import android.os.Handler;
import android.os.Message;

public class PayCenterRefreshHandler extends Handler {
	
	final i91PayCenterActivity activity;
	
	public PayCenterRefreshHandler(i91PayCenterActivity activity) {
		// The no-argument super() binds this handler to the looper of the thread that builds it.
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
