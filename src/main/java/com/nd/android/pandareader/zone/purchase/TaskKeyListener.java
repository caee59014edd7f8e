/*
 * Dialog key handler that, on every key event, submits the auto-buy state and then runs an
 * optional Task. It does not filter by key code or action.
 */
package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.nd.android.pandareader.common.request.RequestHandler;

final class TaskKeyListener implements DialogInterface.OnKeyListener {
	private final Activity activity;
	private final View view;
	private final RequestHandler dataSource;
	private final String key;
	private final int position;
	private final Task task;

	TaskKeyListener(final Activity activity,
			final View view,
			final RequestHandler dataSource,
			final String key,
			final int position,
			final Task task) {
		this.activity = activity;
		this.view = view;
		this.dataSource = dataSource;
		this.key = key;
		this.position = position;
		this.task = task;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		PurchaseDialogs.submitAutoBuyState(activity, view, dataSource, key, position);
		if (task != null) {
			task.execute();
		}
		// Returning false leaves the key unconsumed, so the dialog's own key handling, such as
		// Back dismissing it, still runs.
		return false;
	}
}
