/*
 * Switches the panel to the service tab. With an empty input it restarts the hot word load.
 * Otherwise it hides the local keyword panel and clears the input, which makes the text watcher
 * reload the hot words in mode 1. Finally selectServiceTab flips the tab buttons.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.text.TextUtils;
import android.view.View;

final class ServiceClickListener implements View.OnClickListener {
	
	final SearchPanel panel;
	
	ServiceClickListener(SearchPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		// Set first, so the watcher fired by clearing the input takes the service branch.
		panel.searchMode = 1;
		//输入为空时加载热词，否则清空输入
		if(TextUtils.isEmpty(panel.searchInput.getEditableText().toString())) {
			if(panel.hotWordTask != null) {
				panel.hotWordTask.cancel(true);
				panel.hotWordTask =null;
			}
			panel.showLoading();
			panel.hotWordTask = panel.searchSource.createHistoryTask(panel.resultListener);
			panel.hotWordTask.execute();
		} else {
			panel.localKeyWordsPanel.setVisibility(View.GONE);
			panel.searchInput.setText("");
		}
		panel.selectServiceTab();
	}
}
