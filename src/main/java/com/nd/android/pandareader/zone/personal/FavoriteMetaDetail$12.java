package com.nd.android.pandareader.zone.personal;

import android.content.ContentValues;

import com.nd.android.pandareader.common.request.AdvCache;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.view.RefreshScrollListener;
import com.nd.netprotocol.BaseNdData;
import com.nd.netprotocol.NdFavoriteData;

class FavoriteMetaDetail$12 implements RefreshScrollListener
{
	final FavoriteMetaDetail detail;
	
	FavoriteMetaDetail$12(FavoriteMetaDetail detail)
	{
		this.detail = detail;
	}
	
	/**
	 * Pull-to-refresh for the second list is the same as the first, except that it uses resource
	 * type 8 and the _second fields.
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
			if (this.detail.rg_second != null)
			{
				this.detail.rg_second.showLoadingView();
			}
			// Page 1 on a new Pagination, so the old pageNum no longer limits infinite scroll.
			this.detail.pageInfo_second = new BaseNdData.Pagination();
			this.detail.pageInfo_second.pageIndex = 1;
			this.detail.isOverdue_second = true;
			FavoriteMetaDetail.FavoriteFlag favoriteFlag = new FavoriteMetaDetail.FavoriteFlag(this.detail, 8);
			ContentValues contentValues = this.detail.getContentValues(this.detail.pageInfo_second.pageIndex, 8);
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
		if (this.detail.none_second != null)
		{
			this.detail.none_second.scrollTo(0, paramInt);
		}
	}
}
