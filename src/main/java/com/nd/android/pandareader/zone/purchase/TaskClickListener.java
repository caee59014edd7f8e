/*
 * Click handler that submits the auto-buy state for a fixed view, key and position, then runs an
 * optional Task. Unlike DialogConfirmListener, it never finishes the activity and leaves any
 * follow-up to the task.
 */
package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.view.View;

import com.nd.android.pandareader.common.request.RequestHandler;

final class TaskClickListener implements View.OnClickListener {
	private final Activity activity;
	private final View view;
	private final RequestHandler dataSource;
	private final String key;
	private final int position;
	private final Task task;

	TaskClickListener(final Activity activity,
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

	public void onClick(View v) {
		PurchaseDialogs.submitAutoBuyState(activity, view, dataSource, key, position);
		// A null task is allowed and only skips the follow-up.
		if (task != null) {
			task.execute();
		}
	}
}
