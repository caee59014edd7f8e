/*
 * Dialog button handler that submits the auto-buy state for a fixed view, key and position, then
 * closes the host activity if it is a TROChapterActivity.
 */
package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.zone.novelzone.TROChapterActivity;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final View view;
	private final RequestHandler dataSource;
	private final String key;
	private final int position;

	DialogConfirmListener(final Activity activity,
			final View view,
			final RequestHandler dataSource,
			final String key,
			final int position) {
		this.activity = activity;
		this.view = view;
		this.dataSource = dataSource;
		this.key = key;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		PurchaseDialogs.submitAutoBuyState(activity, view, dataSource, key, position);
		// The state is submitted before this check, so it is sent whatever the host is; any host
		// other than TROChapterActivity stays open after the button is pressed.
		if (activity != null && activity instanceof TROChapterActivity) {
			activity.finish();
		}
	}
}
