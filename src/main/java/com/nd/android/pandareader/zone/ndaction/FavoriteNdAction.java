/*
 * Both entry points end in doAction. doAction takes the entry for the favorite meta type and opens
 * its detail screen through MetaDetailHelper with a null third argument, then returns 0.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.webkit.WebView;

import com.nd.android.pandareader.zone.personal.MetaDetail;
import com.nd.android.pandareader.zone.personal.MetaDetailHelper;
import com.nd.netprotocol.NdPersonalData;

/**
 * 我的收藏夹
 * <p>favorite://</p>
 * @see MetaDetail
 * @see MetaDetailHelper
 * 
 */
public class FavoriteNdAction extends BaseNdAction {
	
	/* (non-Javadoc)
	 * @see com.nd.android.pandareader.zone.ndaction.BaseNdAction#doActionWithView(android.webkit.WebView, com.nd.android.pandareader.zone.ndaction.NdActionUrl, com.nd.android.pandareader.zone.ndaction.ActionHandler)
	 */
	@Override
	protected int doActionWithView(WebView webView, NdActionUrl params,ActionHandler actionHandler) {
		// This path skips the base web-view step and drops the view, since doAction only needs the
		// activity.
		return doAction(params,actionHandler,false);		
	}
	/* (non-Javadoc)
	 * @see com.nd.android.pandareader.zone.ndaction.BaseNdAction#doAction(com.nd.android.pandareader.zone.ndaction.NdActionUrl, com.nd.android.pandareader.zone.ndaction.ActionHandler, boolean)
	 */
	@Override
	protected int doAction(NdActionUrl params, ActionHandler actionHandler,
			boolean openInNewWindow) {
		// The entry is chosen by the favorite meta constant, not by anything in params.
		NdPersonalData.Entry entry = MetaDetail.getNdPersonalDataEntry(MetaDetail.Meta.favorite);
		MetaDetailHelper.toMetaDeatil(getActivity(), entry, null);
		return 0;
	}
	
	@Override
	public String getBaseUrl() {
		return "favorite";
	}


}
