package com.nd.android.pandareader.zone.personal;

import android.view.View;
import android.widget.AbsListView;

import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.zone.personal.adapter.ViewHolder;
import com.nd.netprotocol.BaseNdData;
import com.nd.netprotocol.NdFavoriteData;

class FavoriteMetaDetail$2 implements AbsListView.OnScrollListener
{
	final FavoriteMetaDetail detail;
	
	FavoriteMetaDetail$2(FavoriteMetaDetail detail)
	{
		this.detail = detail;
	}
	
	/**
	 * Scroll state 0 is idle. Images are pulled only then, so a fling does not start a load for
	 * every row it passes.
	 */
	public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
	{
		if (this.detail.adapter_first != null)
		{
			this.detail.adapter_first.setScrollState(paramInt);
		}
		// once scrolling stops, load drawables for the visible rows
		if (paramInt == 0)
		{
			if (paramAbsListView.getChildCount() > 0 && detail.mDrawablePullover != null)
			{
				int firstVisiblePosition = paramAbsListView.getFirstVisiblePosition();
				int lastVisiblePosition = paramAbsListView.getLastVisiblePosition();
				for (int i = firstVisiblePosition; i < lastVisiblePosition; i++)
				{
					// Child views are indexed from the first visible row, so position i maps to
					// child i minus firstVisiblePosition.
					View childView = paramAbsListView.getChildAt(i - firstVisiblePosition);
					if (childView != null)
					{
						Object tag = childView.getTag();
						if (tag != null && tag instanceof ViewHolder)
						{
							detail.mDrawablePullover.pullDrawable(null, (ViewHolder) tag);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Loads the next page of the first list, but only when no request is in flight and pages
	 * remain, meaning pageIndex is below pageNum.
	 */
	public void onScroll(AbsListView paramAbsListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (totalItemCount > 0 && (this.detail.future == null || this.detail.future.isDone()) && 
				this.detail.pageInfo_first != null && this.detail.pageInfo_first.pageIndex < this.detail.pageInfo_first.pageNum)
		{
			int shiftCount = this.detail.getTotalCount(totalItemCount, this.detail.lv_first, this.detail.footer_first);
			// The next page is fetched once the last visible row reaches the count returned by
			// getTotalCount. For example, with 0 as the first visible row, 10 visible rows and a
			// count of 10, page 2 is requested.
			if (firstVisibleItem + visibleItemCount >= shiftCount)
			{
				FavoriteMetaDetail.FavoriteFlag favoriteFlag = new FavoriteMetaDetail.FavoriteFlag(this.detail, 5);
				BaseNdData.Pagination pagination = this.detail.pageInfo_first;
				// pageIndex is raised before the URL is built, so the request asks for the next
				// page.
				pagination.pageIndex++;
				String url = MetaDetailHelper.getUrl(1003, this.detail.metaEntry, this.detail.getContentValues(this.detail.pageInfo_first.pageIndex, 5));
				// No cache key is passed, so later pages never come from cache.
				this.detail.future = this.detail.mMetaDetailPullover.requestAsync(RequestType.QT, 1003, url, NdFavoriteData.class, favoriteFlag, null, this.detail.retractListener, true);
			}
		}
	}
}
