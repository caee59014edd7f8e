/*
 * Click handler that submits the auto-buy state for one fixed view, key and position through
 * PurchaseDialogs, then notifies an optional callback. All six values are fixed at construction,
 * so every click repeats the same submission.
 */
package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.view.View;

import com.nd.android.pandareader.common.request.RequestHandler;

final class ActionClickListener implements View.OnClickListener {
	private final Activity activity;
	private final View view;
	private final RequestHandler dataSource;
	private final String key;
	private final int position;
	private final ClickCallback callback;

	ActionClickListener(final Activity activity,
			final View view,
			final RequestHandler dataSource,
			final String key,
			final int position,
			final ClickCallback callback) {
		this.activity = activity;
		this.view = view;
		this.dataSource = dataSource;
		this.key = key;
		this.position = position;
		this.callback = callback;
	}

	public void onClick(View v) {
		PurchaseDialogs.submitAutoBuyState(activity, view, dataSource, key, position);
		// The callback may be null; then the click only submits the state.
		if (callback != null) {
			callback.onClicked();
		}
	}
}
