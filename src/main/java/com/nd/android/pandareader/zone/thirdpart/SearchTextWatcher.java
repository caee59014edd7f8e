/*
 * Reacts to each edit of the panel's search input. Text ending in '.' loads the postfix list from
 * resources into the keyword table at once and enters postfix mode. Otherwise, in service mode,
 * non-empty text starts a suggestion task and empty text reloads the hot words; in history mode,
 * any edit reloads the local history. Every branch other than the postfix one leaves postfix mode.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.wscc.R;

final class SearchTextWatcher implements TextWatcher {
	
	final SearchPanel panel;
	
	SearchTextWatcher(SearchPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onTextChanged(final CharSequence s, int start, int before, int count) {
		// Only the last character counts: "abc." enters postfix mode, but "a.bc" does not.
		if(s.length() > 0 &&
				".".equals(s.subSequence(s.length() - 1, s.length()).toString())) {
			// The postfix list replaces the keywords directly, with no task, so showKeywords lays
			// it out at once and hides the loading view again.
			panel.keywords.clear();
			panel.showLoading();
			String[] postfices = ApplicationInit.appContext.getResources().getStringArray(R.array.postfix_url);			
			HotWordManager.appendAll(panel.keywords, postfices);
			panel.localKeyWordsPanel.setVisibility(View.GONE);
			panel.showKeywords();
			panel.postfixMode = true; 
		}
		//联想列表
		else if(panel.searchMode == 1) {
			if(s.length() > 0) {
				String keyword = s.toString();
				if(panel.suggestTask != null) {
					panel.suggestTask.detach();
					panel.suggestTask.cancel(true);
					panel.suggestTask = null;
				}
				panel.suggestTask = new SuggestTask(panel.searchSource, panel.resultListener);
				panel.suggestTask.execute(keyword);
				// This flag lets SearchPanel.refresh redraw the list while suggestions are shown.
				panel.suggesting = true;
			} else {
				if(panel.hotWordTask != null) {
					panel.hotWordTask.cancel(true);
					panel.hotWordTask = null;
				}
				panel.showLoading();
				panel.hotWordTask = panel.searchSource.createHistoryTask(panel.resultListener);
				panel.hotWordTask.execute();
				panel.suggesting = false;
			}
			panel.postfixMode = false;
		} 
		else {
			//刷新本地历史关键字
			if(panel.localTask != null) {
				panel.localTask.detach();
				panel.localTask.cancel(true);
				panel.localTask = null;
			}
			// The typed text is not passed to the task, so any edit in history mode, including
			// clearing the input, reloads the full history.
			panel.showLoading();
			panel.localTask = panel.searchSource.createLocalTask(panel.resultListener);
			panel.localTask.execute();
			//变更模式
			panel.postfixMode = false;
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}
}
