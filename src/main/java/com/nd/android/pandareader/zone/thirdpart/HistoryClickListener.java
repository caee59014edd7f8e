/*
 * Switches the panel to the history tab. With an empty input it replaces any running history load
 * with a fresh one; otherwise it clears the input, which fires the text watcher. It then flips the
 * two tab buttons and passes the history tab's label to the callback.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.wscc.R;

final class HistoryClickListener implements View.OnClickListener {
	
	final SearchPanel panel;
	
	HistoryClickListener(SearchPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onClick(View v) {
		// Set before the input is cleared, so the text watcher sees mode 0 and reloads the history
		// itself.
		panel.searchMode = 0;
		//输入为空时加载历史关键字，否则清空输入
		if(TextUtils.isEmpty(panel.searchInput.getEditableText().toString())) {
			if(panel.localTask != null ) {
				panel.localTask.detach();
				// The old task is detached before it is cancelled, so it cannot post a result over
				// the new one.
				panel.localTask.cancel(true);
				panel.localTask = null;
			}
			panel.showLoading();
			panel.localTask = panel.searchSource.createLocalTask(panel.resultListener);
			panel.localTask.execute();			
		} else {
			panel.searchInput.setText("");
		}
		// The selected tab is made unclickable and the other tab clickable, matching
		// selectServiceTab in reverse.
		panel.historyButton.setClickable(false);
		panel.historyButton.setSelected(true);
		panel.serviceButton.setClickable(true);
		panel.serviceButton.setSelected(false);
		if(panel.callback != null) {
			panel.callback.onItemDeleted(ApplicationInit.appContext.getString(R.string.button_search_history));
		}
	}
}
