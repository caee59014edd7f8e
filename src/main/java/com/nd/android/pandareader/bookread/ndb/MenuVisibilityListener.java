/*
 * Connects the menu's back, bookmark and contents views to the activity's menuItemClickListener
 * while the menu is shown, and detaches them when it hides. On show it also sets the bookmark icon
 * to selected or unselected depending on canDeleteItem.
 */
package com.nd.android.pandareader.bookread.ndb;

import com.nd.android.pandareader.common.ViewSlideCallback;
import com.nd.android.wscc.R;

final class MenuVisibilityListener implements ViewSlideCallback {

	final MagazineViewActivity activity;

	MenuVisibilityListener(final MagazineViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onShown() {
		if (activity.canDeleteItem()) {
			activity.showBookmarkSelected();
		} else {
			activity.showBookmarkUnselected();
		}
		activity.findViewById(R.id.top_back).setOnClickListener(activity.menuItemClickListener);
		activity.findViewById(R.id.txt_bookmark).setOnClickListener(activity.menuItemClickListener);
		activity.findViewById(R.id.txt_content).setOnClickListener(activity.menuItemClickListener);
	}

	@Override
	public final void onHidden() {
		activity.findViewById(R.id.top_back).setOnClickListener(null);
		activity.findViewById(R.id.txt_content).setOnClickListener(null);
		activity.findViewById(R.id.txt_bookmark).setOnClickListener(null);
	}
}
