package com.nd.android.pandareader.zone.personal;

import android.view.View;
import android.widget.AbsListView;

import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.zone.personal.adapter.ViewHolder;
import com.nd.netprotocol.BaseNdData;
import com.nd.netprotocol.NdFavoriteData;

class FavoriteMetaDetail$3 implements AbsListView.OnScrollListener
{
	final FavoriteMetaDetail detail;
	
	FavoriteMetaDetail$3(FavoriteMetaDetail detail)
	{
		this.detail = detail;
	}
	
	/**
	 * Scroll state 0 is idle. Images for the second list are pulled only then, not during a fling.
	 */
	public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
	{
		if (this.detail.adapter_second != null)
		{
			this.detail.adapter_second.setScrollState(paramInt);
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
					// Child views are indexed from the first visible row.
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
	 * Paging for the second list, resource type 8, runs only when the shared future is idle and
	 * pageIndex is below pageNum.
	 */
	public void onScroll(AbsListView paramAbsListView, int firstVisibleItem, int visibleItemCount, int totalCount)
	{
		if (totalCount > 0 && (this.detail.future == null || this.detail.future.isDone()) && 
				this.detail.pageInfo_second != null && this.detail.pageInfo_second.pageIndex < this.detail.pageInfo_second.pageNum)
		{
			int shiftCount = this.detail.getTotalCount(totalCount, this.detail.lv_second, this.detail.footer_second);
			// The next page is fetched when the last visible row reaches the count from
			// getTotalCount.
			if (firstVisibleItem + visibleItemCount >= shiftCount)
			{
				FavoriteMetaDetail.FavoriteFlag favoriteFlag = new FavoriteMetaDetail.FavoriteFlag(this.detail, 8);
				BaseNdData.Pagination pagination = this.detail.pageInfo_second;
				// pageIndex is raised before the URL is built, so the request asks for the next
				// page. No cache key is passed for later pages.
				pagination.pageIndex++;
				String url = MetaDetailHelper.getUrl(1003, this.detail.metaEntry, this.detail.getContentValues(this.detail.pageInfo_second.pageIndex, 8));
				this.detail.future = this.detail.mMetaDetailPullover.requestAsync(RequestType.QT, 1003, url, NdFavoriteData.class, favoriteFlag, null, this.detail.retractListener, true);
			}
		}
	}	
}
