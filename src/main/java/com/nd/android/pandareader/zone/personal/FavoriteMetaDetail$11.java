package com.nd.android.pandareader.zone.personal;

import android.content.ContentValues;

import com.nd.android.pandareader.common.request.AdvCache;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.view.RefreshScrollListener;
import com.nd.netprotocol.BaseNdData;
import com.nd.netprotocol.NdFavoriteData;

class FavoriteMetaDetail$11 implements RefreshScrollListener
{
	final FavoriteMetaDetail detail;
	
	FavoriteMetaDetail$11(FavoriteMetaDetail detail)
	{
		this.detail = detail;
	}
	
	/**
	 * Pull-to-refresh for the first list reloads from page 1 with resource type 5. The whole body
	 * is skipped when mMetaDetailPullover is null.
	 */
	public void onRefresh()
	{
		if (this.detail.mMetaDetailPullover != null)
		{
			// Only one list request is in flight at a time, so every pending pull is cancelled
			// first and the shared future is cleared.
			this.detail.mMetaDetailPullover.cancelAll();
			if (this.detail.future != null)
			{
				this.detail.future.cancel(true);
				this.detail.future = null;
			}
			if (this.detail.rg_first != null)
			{
				this.detail.rg_first.showLoadingView();
			}
			// A fresh Pagination is made, so pageNum from the old page no longer limits paging
			// until the new response arrives.
			this.detail.pageInfo_first = new BaseNdData.Pagination();
			this.detail.pageInfo_first.pageIndex = 1;
			this.detail.isOverdue_first = true;
			FavoriteMetaDetail.FavoriteFlag flag = new FavoriteMetaDetail.FavoriteFlag(this.detail, 5);
			ContentValues contentValues = this.detail.getContentValues(this.detail.pageInfo_first.pageIndex, 5);
			String url = MetaDetailHelper.getUrl(1003, this.detail.metaEntry, contentValues);
			// The cache key is built from the same flag and content values as the URL, so a
			// refresh reads and writes the same entry.
			this.detail.future = this.detail.mMetaDetailPullover.requestAsync(RequestType.QT, 1003, 
					url, NdFavoriteData.class, flag, AdvCache.buildCacheKey(
							RequestType.QT, 1003, flag, contentValues, NdFavoriteData.class), this.detail.retractListener, true);
		}
	}
	
	public void onScrollChanged(int paramInt)
	{
		if (this.detail.none_first != null)
		{
			this.detail.none_first.scrollTo(0, paramInt);
		}
	}
}
