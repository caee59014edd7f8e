/*
 * Reacts to ViewPager page selection by loading the selected page lazily and keeping the tab strip
 * in step. The load goes through DelayedPageLoadHandler after 500 ms. It happens only for a page
 * holder that exists, is not yet loaded, and whose channel has a non-empty URL.
 */
package com.nd.android.pandareader.zone;

import android.text.TextUtils;

import com.nd.android.pandareader.zone.edit.ChannelInfo;
import com.nd.android.pandareaderlib.log.Logger;

import android.support.v4.view.ViewPager;

public final class PyhPageChangeListener implements ViewPager.OnPageChangeListener {
	final PyhActivity activity;
	
	public PyhPageChangeListener(PyhActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		Logger.debug("onPageSelected  position:" + position);

		// Positions past the end of pageHolders skip loading but still move the tab.
		if (activity.pageHolders != null && activity.pageHolders.size() > position) {
			StyleLayoutManager pageHolder = activity.pageHolders.get(position);
			if (pageHolder != null && !pageHolder.isLoaded()) {
				ChannelInfo channel = activity.getTabItem(position);	//获取当前频道
			    if (channel != null) {
			    	if (!TextUtils.isEmpty(channel.getUrl()))	//当前频道的URL不为空
			    		new DelayedPageLoadHandler(this, pageHolder, channel).sendEmptyMessageDelayed(0, 500);
			    }
			}
		}
		
		if (activity.tabGroup != null) {
			// Set before the tab moves, so that if the change reaches PyhTabChangeListener it does
			// not set the pager's item again; that listener clears the flag.
			activity.suppressTabSelect = true;
			activity.tabGroup.setSelectedTabIndex(position, false);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
