package com.nd.android.pandareader.zone.personal;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdFavoriteData;
import com.nd.netprotocol.NdResultData;

class FavoriteMetaDetail$19 implements PullListener<NdResultData>
{
	final FavoriteMetaDetail detail;
	
	private final NdFavoriteData.Entry entry;
	
	private final int resType;
	
	FavoriteMetaDetail$19(FavoriteMetaDetail detail, NdFavoriteData.Entry entry, int resType)
	{
		this.detail = detail;
		this.entry = entry;
		this.resType = resType;
	}
	
	/**
	 * Passes the captured entry and resType through so the handler knows which row the delete was
	 * for.
	 */
	public void onPulled(int paramInt, NdResultData data, PullResult result)
	{
		detail.onDeleteItemResponse(paramInt, data, result, entry, resType);
	}
	
	/**
	 * Any failure only shows a network error toast. The list is left unchanged.
	 */
	public void onError(int paramInt, int paramInt2, PullResult result)
	{
		ToastHelper.showShort(R.string.network_error);
	}
}
