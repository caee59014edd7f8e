/*
 * Maps soft-keyboard actions from the search input to the panel. The search action clicks the
 * panel's search button. GO, NEXT, DONE and the null action are consumed with no effect, and any
 * other action is left to default handling.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionHandler implements TextView.OnEditorActionListener {
	
	final SearchPanel panel;
	
	EditorActionHandler(SearchPanel panel) {
		this.panel = panel;
	}
	 
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean ret = true;
		// Returning true marks the action as handled. If the search button is null, the search
		// case falls through to default and returns false, so the system handles it instead.
		switch (actionId) {
		case EditorInfo.IME_NULL:
		case EditorInfo.IME_ACTION_GO:
		case EditorInfo.IME_ACTION_NEXT:
		case EditorInfo.IME_ACTION_DONE:
			break;
		case EditorInfo.IME_ACTION_SEARCH:
			if(panel.searchButton != null) {
				panel.searchButton.performClick();
				break;
			}
		default:
			ret = false;
			break;
		}
		return ret;
	}
}
