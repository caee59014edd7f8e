package com.nd.android.pandareader.common.view;

import android.view.View;

/**
 * Listener to capture tab click events from a tab group.
 *
 * @see TabGroup
 */
final class TabClickListener implements View.OnClickListener {
	/**
	 * Constructs a tab click listener for the specified tab group,
	 * and optionally it notifies the tab selection event to the external listener.
	 *
	 * @param group The tab group.
	 * @param notifyListeners Whether or not the tab group notifies the external listeners.
	 */
	public TabClickListener(TabGroup group, boolean notifyListeners) {
		tabGroup = group;
		this.notifyListeners = notifyListeners;
	}

	@Override
	public final void onClick(View view) {
		// Ignores all clicks while a switch animation is in progress.
		if (tabGroup.animationPending)
			return;

		long now = System.currentTimeMillis();
		// When a thumb exists, clicks within 1200 ms of the previous accepted click are dropped.
		if (now - tabGroup.animationStartTime <= 1200 && tabGroup.hasThumb())
			return;

		int tabId = view.getId();
		int tabIndex = tabId;

		// indicatorTab is the tab the indicator last settled on, and clicking that same tab counts
		// as a reselect.
		if (tabIndex != tabGroup.indicatorTab) {
			if (!tabGroup.isTabExcluded(tabIndex)) {
				tabGroup.currentTab = tabIndex;
				if (tabGroup.tabChangeListener != null && notifyListeners)
					tabGroup.tabChangeListener.onPrepare(tabGroup.currentTab);
				TabGroup.refreshTabSelection(tabGroup);
				if (tabGroup.hasThumb()) {
					TabGroup.moveThumbTo(tabGroup, tabGroup.currentTab);
					// With a thumb, the change is reported later by the animation's handler, so
					// the time stamp below is not updated on this path.
					return;
				} else
					tabGroup.indicatorTab = tabIndex;
			} else {
				// Excluded tabs do not change the selection, but they still reach onTabChanged
				// below.
				if (TabGroup.isHtc802())
					tabGroup.updateThumbWidth();
			}

			if (tabGroup.tabChangeListener != null && notifyListeners)
				tabGroup.tabChangeListener.onTabChanged(tabGroup, tabIndex);
		} else if (!tabGroup.animationPending) {
			if (tabGroup.clickAgainListener != null && notifyListeners) {
				// The reselect listener receives currentTab and not the clicked index, since both
				// match the indicator here.
				tabGroup.clickAgainListener.onTabReselected(tabGroup, tabGroup.currentTab);
				TabGroup.refreshTabSelection(tabGroup);
			}
		}

		tabGroup.animationStartTime = now;
	}

	private boolean notifyListeners;
	final TabGroup tabGroup;
}
