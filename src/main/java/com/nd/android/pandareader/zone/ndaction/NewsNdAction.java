package com.nd.android.pandareader.zone.ndaction;

import android.webkit.WebView;

import com.nd.android.pandareaderlib.log.Logger;

public class NewsNdAction extends BaseNdAction {
	@Override
	public final String getBaseUrl() {
		return "news";
	}
    @Override
    protected final int doActionWithView(
    		WebView view, NdActionUrl ndActionUrl, ActionHandler actionHandler) {
		
		super.doActionWithView(view, ndActionUrl, actionHandler);
		
		String url = "http://links.example/LinksForiPhone.aspx?type=news";
		Logger.error("ndaction:visit('" + url +"')");
		VisitNdAction visitNdAction = new VisitNdAction();
        
        visitNdAction.setActivity(getActivity());
        // Delegated as a visit action built from the fixed news url, with no handler and firstLoad
        // false.
        NdActionUrl visitUrl = NdActionUrl.parse("ndaction:visit('" + url +"')");
        visitNdAction.execute2(view, visitUrl, null, false);		
		
		return 0;
	}
}
