/*
 * Takes the url in parentheses from a gosns action, signs it and adds resolution and version when
 * they are absent. It then shows the url in the current WebView inside ShowInfoBrowserActivity, or
 * otherwise through AppUtils.openPandareader.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

import com.nd.android.pandareader.common.BookUrlParser;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;

public class GoSnsNdAction extends BaseNdAction {
	@Override
	public final String getBaseUrl() {
		return "gosns";
	}
	@Override
	public final int doActionWithView(WebView view,
			final NdActionUrl ndActionUrl, final ActionHandler actionHandler) {
		
		super.doActionWithView(view, ndActionUrl, actionHandler);
		
		String url = BookUrlParser.extractParenthesized(ndActionUrl.getUrl());
		
        
        // An empty extracted url skips signing but still reaches the load or open step below.
        if (!TextUtils.isEmpty(url)) {
        	getActivity();
        	url = UrlUtils.signUrl(url);
          
        	// Appends only when neither substring occurs anywhere in the signed url; a url holding
        	// either one is left as it is.
        	if ((url.indexOf("resolution") < 0) && (url.indexOf("ver") < 0)) {
        		url = AppUtils.appendResolutionAndVersion(url);
        	}
        }
        
        if(view != null 
        		&& getActivity() instanceof ShowInfoBrowserActivity){
        	view.loadUrl(url);
        }else{
            AppUtils.openPandareader(getActivity(), url);
        }
		return 0;
	}
}
