/*
 * Extends PullResult with the navigation details of a page request: the stack action, the history
 * item, and the refresh and clear-history flags.
 */
package com.nd.android.pandareader.zone.style.view;

import com.nd.android.pandareader.common.request.PullResult;

public final class StyleNavigation extends PullResult {
	public boolean refresh;
	public boolean clearHistory;
	public StyleNavAction action;
	public StyleHistoryItem history;
	
	public StyleNavigation(int step) {
		super(step);
	}

	/**
	 * Returns an empty string; none of the fields are printed.
	 */
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}
}
