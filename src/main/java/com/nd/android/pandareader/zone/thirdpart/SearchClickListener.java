/*
 * Runs a search for the typed text when the search button is pressed, including presses made by
 * the editor's search action. Empty input only shows a toast. Otherwise the keyboard is hidden,
 * the word goes to the callback, and a new FilterTask saves it to history, replacing any earlier
 * task.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class SearchClickListener implements View.OnClickListener {
	
	final SearchPanel panel;
	
	SearchClickListener(SearchPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		// The word is read before the service-mode clear below, because clearing would empty it.
		String word = panel.searchInput.getText().toString();
		if(TextUtils.isEmpty(word)) {
			ToastHelper.showShort(R.string.hite_search_empty);
			return;
		}
		if(panel.searchInput != null) {
			AppUtils.hideSoftInput(panel.searchInput);
			if(panel.searchMode == 1) {
				panel.searchInput.setText("");
			}
			panel.searchInput.clearFocus();
		}
		
		if(panel.callback != null) {
			panel.callback.onItemSelected(word);
		}
		//后台保存关键字
		if(panel.filterTask != null) {
			panel.filterTask.detach();
			panel.filterTask.cancel(true);
			panel.filterTask = null;
		}
		panel.showLoading();
		panel.filterTask = new FilterTask(panel.searchSource, panel.resultListener);			
		panel.filterTask.execute(word);
	}
}
