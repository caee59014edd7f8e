/*
 * Handles delayed messages on the activity's thread, choosing the action by the message's what
 * code. The codes hide or show the menu, turn to the next or previous page on the reader view, or
 * reapply the screen config. Every branch except the screen config branch resets pendingPage to 0,
 * and unknown codes go to Handler's default handling.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	
	final PdfViewActivity activity;
	
	MessageHandler(PdfViewActivity activitys){
		activity = activitys;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 3124) {
			activity.hideMenu();
			activity.pendingPage = 0;
		} else if (msg.what == 3120) {
			activity.showMenu();
			activity.pendingPage = 0;
		} else if (msg.what == 3122) {
			if (activity.readerView != null) {
				activity.readerView.showNextPage();
			}
			activity.pendingPage = 0;
		} else if (msg.what == 3121) {
			if (activity.readerView != null) {
				activity.readerView.showPreviousPage();
			}
			activity.pendingPage = 0;
		} else if(msg.what == 3123){
			if(activity.screenHelper != null){
				activity.screenHelper.apply(
					activity.settingContent.getScreenConfig());
			}
		} else {
			super.handleMessage(msg);
		}
	}

}
