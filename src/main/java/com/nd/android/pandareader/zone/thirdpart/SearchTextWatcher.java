package com.nd.android.pandareader.zone.thirdpart;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.wscc.R;

/**
 * Reacts to each input change: a trailing "." shows postfix choices, otherwise mode 0 reloads
 * history and mode 1 loads suggestions or hot words.
 */
final class SearchTextWatcher implements TextWatcher {
	
	final SearchPanel panel;
	
	SearchTextWatcher(SearchPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onTextChanged(final CharSequence s, int start, int before, int count) {
		if(s.length() > 0 &&
				".".equals(s.subSequence(s.length() - 1, s.length()).toString())) {
			panel.keywords.clear();
			panel.showLoading();
			String[] postfices = ApplicationInit.appContext.getResources().getStringArray(R.array.postfix_url);			
			HotWordManager.appendAll(panel.keywords, postfices);
			panel.localKeyWordsPanel.setVisibility(View.GONE);
			if(panel.keywords != null && panel.keywords.size() > 0) {
				int rowCount = panel.keyWordTable.getChildCount();
				int modelCount = panel.keywords.size();
				// Two keywords per row, rounded up: 5 keywords need (5+1)>>1 = 3 rows.
				int ceilingCount = (modelCount+1) >> 1;
				if(rowCount > 0) {
					// Existing rows are reused up to the smaller of the rows present and the rows
					// needed.
					int scanCount = ceilingCount > rowCount ? rowCount : ceilingCount;
					for(int i = 0; i < scanCount; i++) {
						ViewGroup group = (ViewGroup) panel.keyWordTable.getChildAt(i);
						if(group != null && group.getChildCount() > 0) {
							ViewGroup lineRow = (ViewGroup) group.getChildAt(0);
							if(lineRow != null) {
								int rowCount2 = lineRow.getChildCount();
								int existLimit = i << 1;
								if( rowCount2 > 0) {									
									for(int k = 0; k < rowCount2; k++) {
										int pos = (i << 1) + k;
										View child = lineRow.getChildAt(k);
										if(child != null && child instanceof TextView) {
											TextView keyLabel = (TextView) child; 
											// Cells past the last keyword stay in place as
											// INVISIBLE to keep the grid aligned.
											if(pos < modelCount) {
												keyLabel.setText(panel.keywords.get(pos));
												keyLabel.setTag(pos);
												keyLabel.setVisibility(View.VISIBLE);
											} else {
												keyLabel.setVisibility(View.INVISIBLE);
											}
										}
									}
								}
								//创建新节点
								else {
									// A line holder with an empty row gets both cells rebuilt for
									// indexes 2i and 2i+1.
									TextView leftCell = panel.createKeywordView(existLimit, 
											existLimit < modelCount ? panel.keywords.get(existLimit) : "");
									lineRow.addView(leftCell, panel.cellLayoutParams);
									TextView rigthCell = panel.createKeywordView(existLimit + 1,
											existLimit + 1 < modelCount ? panel.keywords.get(existLimit + 1) : "");
									lineRow.addView(rigthCell, panel.cellLayoutParams);
								}
							}
						} 
						//创建新的一行
						else {
							panel.addRow(i, modelCount);
						}
					}
					//后续行
					int deltaCount = ceilingCount - rowCount;
					if(deltaCount > 0) {
						for(int i = scanCount; i < ceilingCount; i++) {
							panel.addRow(i, modelCount);
						}
					} else {
						// Surplus rows are removed from the end backwards so lower indexes stay
						// valid.
						for(int i = rowCount - 1; i >= scanCount; i--) {
							panel.keyWordTable.removeViewAt(i);
						}
					}
				} else {
					for(int i = 0; i < ceilingCount; i++) {	
						panel.addRow(i, modelCount);
					}
				}				
			} 
			else {
				panel.keyWordTable.removeAllViews();
			}
			if(panel.loadingView != null) {
				panel.loadingView.setVisibility(View.GONE);
			}
			// Keyword taps now append a postfix instead of searching.
			panel.postfixMode = true; 
		}
		//联想列表
		else if(panel.searchMode == 1) {
			if(s.length() > 0) {
				String keyword = s.toString();
				// Each keystroke cancels the previous suggestion request so only the latest text's
				// results arrive.
				if(panel.suggestTask != null) {
					panel.suggestTask.detach();
					panel.suggestTask.cancel(true);
					panel.suggestTask = null;
				}
				panel.suggestTask = new SuggestTask(panel.searchSource, panel.resultListener);
				panel.suggestTask.execute(keyword);
				// Marks the list as showing suggestions so refresh() redraws it.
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
