/*
 * Broadcast receiver that sets the activity's save-instance-state flag to true for every intent it
 * receives, without checking the intent's action.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenOffReceiver extends BroadcastReceiver {
	
	final PdfViewActivity activity;
	
	ScreenOffReceiver(PdfViewActivity activitys){
		activity = activitys;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.setSaveInstanceStateFlag(true);
	}

}
