/*
 * Handles a click on a keyword cell of the panel's table. In postfix mode it appends the cell
 * text, minus its first character, to the input and moves the cursor to the end. Otherwise it
 * hides the keyboard, passes the word to the callback and starts a FilterTask that saves the word
 * to history.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.util.AppUtils;

final class KeywordClickListener implements View.OnClickListener {
	
	final SearchPanel panel;
	
	KeywordClickListener(SearchPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onClick(View v) {
		CharSequence text = ((TextView) v).getText();
		if(!TextUtils.isEmpty(text)) {
			String word = (String) text;
			if(panel.postfixMode) {
				Editable editable = panel.searchInput.getText();
				// substring(1) drops the cell's first character: with input "abc." and a cell
				// ".com", the input becomes "abc.com".
				editable.append(word.substring(1));
				panel.searchInput.setSelection(panel.searchInput.getText().length());
			} else {
				int temp = panel.searchMode;
				if(panel.searchInput != null) {
					AppUtils.hideSoftInput(panel.searchInput);
					// Only service mode clears the input after a search. Clearing it also makes
					// the text watcher, still in mode 1, reload the hot words.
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
	}
}
