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
		Logger.error("ndaction:go('" + url +"')");
		GoNdAction goNdAction = new GoNdAction();
        
        goNdAction.setActivity(getActivity());
        // Delegated as a go action (load the page in the view) built from the fixed news url, with
        // no handler and firstLoad false.
        NdActionUrl goUrl = NdActionUrl.parse("ndaction:go('" + url +"')");
        goNdAction.execute(view, goUrl, null, false);		
		
		return 0;
	}
}
