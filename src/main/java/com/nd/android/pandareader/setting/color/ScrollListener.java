/*
 * Infinite-scroll trigger: when the user scrolls to the end of the list, it grows pageLimit by 10
 * and posts 1000 to load more.
 */
package com.nd.android.pandareader.setting.color;

import android.widget.AbsListView;

final class ScrollListener
	implements android.widget.AbsListView.OnScrollListener
{
	final TypefaceActivity activity;
	ScrollListener(TypefaceActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		activity.scrollState = scrollState;
	}
	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// All conditions must hold: last item visible, scroll state not idle, no waiting view, no
		// refresh, over 200 ms since the last trigger; e.g. 20 items with 5 visible from index 15
		// gives 20 >= 20.
		if (firstVisibleItem + visibleItemCount >= totalItemCount && activity.scrollState != 0 && !activity.isWaiting() &&!activity.refreshing && 
		System.currentTimeMillis() - activity.lastScrollTime > 200L)
		{
			activity.lastScrollTime = System.currentTimeMillis();
			activity.pageLimit += 10;
			activity.handler.sendEmptyMessage(1000);
		}
	}
}
