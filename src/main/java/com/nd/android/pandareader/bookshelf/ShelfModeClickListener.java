/*
 * Switches the shelf to the paged view and hides the list view. It records the page to return to
 * and hides the keyboard. Unless a search is active, it reloads the shelf files. It then creates
 * and attaches the pager adapter on first use, refreshes the pages, and shows the pager and its
 * indicator. pendingPage only holds a value during this call and is reset to -1 at the end.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.StyleableIds;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

import java.util.ArrayList;

final class ShelfModeClickListener implements View.OnClickListener {
	ShelfModeClickListener(BookShelfActivity context) {
		this.activity = context;
	}

	final BookShelfActivity activity;

	@Override
	public final void onClick(View ctrl) {
		AnalyticsHelper.logEvent(activity, 10017, "书架_按钮_书架模式");
		// At the library root the pager position is offset by one, so pager item 3 gives
		// pendingPage 2.
		if(activity.isAtLibraryRoot()){
			activity.pendingPage = activity.viewPager.getCurrentItem()-1;
		}else{
			activity.pendingPage = activity.viewPager.getCurrentItem();
		}
		EditText ctrlSearch = (EditText) ((View) ctrl.getParent()).findViewById(R.id.search_text);
		if (ctrlSearch != null) {
			AppUtils.hideSoftInput(ctrlSearch);
		}
		activity.prepareShelfMode();
		// During a search the found files are kept as they are. Only the sync panel is hidden, and
		// the up-level button is shown.
		if (activity.isSearching) {
			if (activity.syncButtonPanel != null) {
				activity.syncButtonPanel.setVisibility(View.GONE);
				Button upLevelBtn = (Button) activity.findViewById(R.id.btn_uplevel);
				if (upLevelBtn != null) {
					upLevelBtn.setVisibility(View.VISIBLE);
				}
			}
		} else {
			activity.loadShelfFiles();
			activity.updateTopButtons();
		}
		activity.updateTitle();
		// The adapter is created on the first switch only; later switches reuse it.
		if (activity.pagerAdapter == null) {
			ArrayList files = activity.bookFiles;
			activity.pagerAdapter = new BookShelfPagerAdapter(activity, activity.activityRef);
			if (!activity.isListMode && activity.pagerAdapter != null && activity.pagerAdapter.getCount() != 1 && activity.pageIndicator != null) {
				activity.pageIndicator.setVisibility(View.VISIBLE);
				activity.pageIndicator.forceLayout();
			}
			if (activity.viewPager != null) {
				activity.viewPager.setShowTopListener(activity.searchDistanceListener);
				activity.viewPager.setAdapter(activity.pagerAdapter);
			}

			activity.activityRef.obtainStyledAttributes(StyleableIds.styleableGroupD).recycle();
		}
		
		if (!activity.isSearching){
			activity.refreshPages();
		}
		
		activity.viewPager.setVisibility(View.VISIBLE);
		if (activity.pagerAdapter.getCount() != 1 && activity.pageIndicator != null) {
			activity.pageIndicator.setVisibility(View.VISIBLE);
			activity.pageIndicator.forceLayout();
		}
		
		if (activity.bookFiles.size() == 0) {
			activity.updateCurrentScrollView();
		}
		activity.searchListView.setVisibility(View.GONE);
		activity.resetFocus();
		activity.pendingPage = -1;
	}
}
