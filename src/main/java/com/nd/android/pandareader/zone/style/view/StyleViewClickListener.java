/*
 * Handles a StyleView's load-more click. Pages marked isSpecify forward their list button action
 * to the style click listener; other pages swap the button for a progress bar and request the next
 * page.
 */
package com.nd.android.pandareader.zone.style.view;

import android.view.View;

import com.nd.android.pandareader.zone.style.ExtendedPagination;

final class StyleViewClickListener implements View.OnClickListener {
	final StyleView view;
	
	StyleViewClickListener(StyleView view) {
		this.view = view;
	}
	
	@Override
	public final void onClick(View v) {
		ExtendedPagination state = view.pageState;
		if(state == null) {
			return;
		}
		// isSpecify pages return right after forwarding, so no progress bar is shown and no page
		// is loaded.
		if(state.isSpecify) {
			String action = state.listButtonAction;
			if(view.styleClickListener != null) {
				// 交给点击监听处理按钮动作
				view.styleClickListener.onStyleClicked(null, action, v, null);
			}
			return;
		}

		if(view.loadMoreBar != null) {
			view.loadMoreBar.setVisibility(View.VISIBLE);
		}
		if(view.loadMoreButton != null) {
			view.loadMoreButton.setVisibility(View.INVISIBLE);
		}
		// When all records are loaded or no manager exists, the bar stays visible and the button
		// stays hidden, as set just above.
		if((state.pageIndex * state.pageSize) >= state.recordNum || view.styleManager == null) {
			// 加载更多不可用
			return;
		}
		// 加载下一页
		view.styleManager.load(view.dataPuller, state, view.styleListener);
	}

}
