package com.nd.android.pandareader.zone.personal;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdResultData;

class FavoriteMetaDetail$20 implements PullListener<NdResultData>
{
	final FavoriteMetaDetail detail;
	
	private final int resType;
	
	FavoriteMetaDetail$20(FavoriteMetaDetail detail, int resType)
	{
		this.detail = detail;
		this.resType = resType;
	}
	
	/**
	 * Any failure only shows a network error toast. The list is left unchanged.
	 */
	public void onError(int paramInt1, int paramInt2, PullResult result)
	{
		ToastHelper.showShort(R.string.network_error);
	}
	
	/**
	 * Passes resType through so the handler clears the matching list.
	 */
	public void onPulled(int paramInt, NdResultData data, PullResult result)
	{
		detail.onDeleteAllResponse(paramInt, data, result, resType);
	}
}
