/*
 * Keeps PyhActivity in step when a tab is chosen. It scrolls the strip to the tab and records the
 * selected StyleLayout and the tab's channel name as currentTabKey. It also moves the ViewPager,
 * unless suppressTabSelect shows the change came from the pager.
 */
package com.nd.android.pandareader.zone;

import android.view.View;

import com.nd.android.pandareader.common.view.TabChangeListener;
import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.zone.edit.ChannelInfo;
import com.nd.android.pandareader.zone.style.view.StyleLayout;

import java.util.List;

final class PyhTabChangeListener extends TabChangeListener {
	final PyhActivity activity;
	
	PyhTabChangeListener(PyhActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPrepare(int selectedIndex) {
	}

	@Override
	public final void onTabChanged(TabGroup tabHost, int selectedIndex) {
		List<View> list = activity.pageViews;
		if (list != null && list.size() > selectedIndex) {
			View selectedView = list.get(selectedIndex);
			
   	    	activity.scrollToTab(selectedIndex);
	    
	    	if (selectedView instanceof StyleLayout) {
	    		activity.styleLayout = (StyleLayout)selectedView;
	    	}
			
		    if (!activity.suppressTabSelect) {
				activity.viewPager.setCurrentItem(selectedIndex, false);
		    }
		}
		
	    if (activity.tabItems != null && activity.tabItems.size() > selectedIndex) {
	    	ChannelInfo tabItem = activity.tabItems.get(selectedIndex);
	    	if (tabItem != null) {
	    		activity.currentTabKey = tabItem.getName();
	    	}
	    }
	    
	    // Cleared on every call, so a suppression set by PyhPageChangeListener covers a single tab
	    // change.
	    activity.suppressTabSelect = false;
	}
}
