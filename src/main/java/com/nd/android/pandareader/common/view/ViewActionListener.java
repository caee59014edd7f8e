package com.nd.android.pandareader.common.view;

import android.view.View;

/**
 * Callback listener for an abstract action on a view.
 */
public interface ViewActionListener {
	/**
	 * Event callback.
	 *
	 * @param view The view that fires the event.
	 */
	void onView(View view);
}
