package com.nd.android.pandareader.zone.personal;

import android.content.ContentValues;

import com.nd.android.pandareader.common.request.AdvCache;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.view.RefreshScrollListener;
import com.nd.netprotocol.BaseNdData;
import com.nd.netprotocol.NdFavoriteData;

class FavoriteMetaDetail$13 implements RefreshScrollListener
{
	final FavoriteMetaDetail detail;
	
	FavoriteMetaDetail$13(FavoriteMetaDetail detail)
	{
		this.detail = detail;
	}
	
	/**
	 * Pull-to-refresh for the third list uses resource type 11 and the _third fields, and is
	 * otherwise the same as the other tabs.
	 */
	public void onRefresh()
	{
		if (this.detail.mMetaDetailPullover != null)
		{
			// Cancels every pending pull and the shared future, since all four lists share one
			// in-flight request slot.
			this.detail.mMetaDetailPullover.cancelAll();
			if (this.detail.future != null)
			{
				this.detail.future.cancel(true);
				this.detail.future = null;
			}
			if (this.detail.rg_third != null)
			{
				this.detail.rg_third.showLoadingView();
			}
			// Page 1 on a new Pagination, so the old pageNum no longer limits infinite scroll.
			this.detail.pageInfo_third = new BaseNdData.Pagination();
			this.detail.pageInfo_third.pageIndex = 1;
			this.detail.isOverdue_third = true;
			FavoriteMetaDetail.FavoriteFlag favoriteFlag = new FavoriteMetaDetail.FavoriteFlag(this.detail, 11);
			ContentValues contentValues = this.detail.getContentValues(this.detail.pageInfo_third.pageIndex, 11);
			String url = MetaDetailHelper.getUrl(1003, this.detail.metaEntry, contentValues);
			// The cache key uses the same flag and content values as the URL, so a refresh reads
			// and writes the same entry.
			this.detail.future = this.detail.mMetaDetailPullover.requestAsync(RequestType.QT, 1003, 
					url, NdFavoriteData.class, favoriteFlag, AdvCache.buildCacheKey(
							RequestType.QT, 1003, favoriteFlag, contentValues, NdFavoriteData.class), this.detail.retractListener, true);
		}
	}
	
	public void onScrollChanged(int paramInt)
	{
		if (this.detail.none_third != null)
		{
			this.detail.none_third.scrollTo(0, paramInt);
		}
	}
}
