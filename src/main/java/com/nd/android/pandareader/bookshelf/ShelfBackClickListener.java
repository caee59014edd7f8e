/*
 * Handles the shelf's back button. Each click closes one layer of state, in this order: the search
 * panel, then edit mode, then an active search, then one directory level. Every branch reads and
 * clears flags on the shared BookShelfActivity, so the order of the if-chain decides which layer a
 * single press closes.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class ShelfBackClickListener implements View.OnClickListener {
	ShelfBackClickListener(BookShelfActivity context) {
		this.activity = context;
	}

	final BookShelfActivity activity;

	@Override
	public final void onClick(View ctrl) {
		
		// Nothing happens when AppUtils.checkIntPair rejects this view's hash code paired with
		// 2000.
		if (!AppUtils.checkIntPair(ctrl.hashCode(), 2000)) {
			return;
		}
		
		// isSearchClosing is cleared here, so the next focus gain on the search field again hides
		// the sort panel in ShelfFocusListener.
		if (!activity.isSearchPanelShown || activity.isSearchButtonVisible()) {			
			activity.isSearchClosing = false;
			AppUtils.hideKeyboard(activity.activityRef);
			activity.restoreSearchPanel();
			activity.resetFocus();
		} else {
			if (activity.isEditMode){
				activity.exitEditMode();
			}else if ((!activity.isListMode && activity.isSearching) || activity.isListMode && activity.isSearchResult) {				
				activity.searchText = "";
				activity.restoreSearchPanel();
				activity.updateTopButtons();
				activity.updateHints();
				if (activity.isListMode){
					ListView ctrlList = (ListView) activity.searchListView.findViewById(R.id.shelf_listview);
					activity.listAdapter.setSearchMode(false);
					activity.listAdapter.showDirectory(ctrlList, activity.pendingFolder);
					activity.isSearchResult = false;
					((EditText) activity.searchListView.findViewById(R.id.search_text)).setText(activity.searchText);
				}else{
					activity.reloadHandler.sendEmptyMessage(2);
					activity.isSearching = false;
				}
			} else if (activity.isSearchResult && activity.isListMode) {
				activity.searchText = "";
				activity.isSearchResult = false;
				ListView ctrlList = (ListView) activity.searchListView.findViewById(R.id.shelf_listview);
				activity.listAdapter.setSearchMode(false);
				activity.listAdapter.showDirectory(ctrlList, activity.pendingFolder);
			}else if (activity.isListMode) {
				if (!activity.listAdapter.isCurrentDirValid()) {
					activity.listAdapter.goToParentDir();
				}
			} else if (!activity.isLibraryRoot) {
				activity.upLevelHandler.sendEmptyMessage(0);
			}
		}
	}
}
