/*
 * Opens the help file at the path HelpFileUtils derives for the current activity, or shows a
 * help-not-found toast when no help exists there; returns 0.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.webkit.WebView;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.help.HelpFileUtils;
import com.nd.android.wscc.R;

public class HelpNdAction extends BaseNdAction {
	@Override
	public final String getBaseUrl() {
		return "help";
	}
	
    @Override
    protected final int doActionWithView(WebView view,
			NdActionUrl ndActionUrl, ActionHandler actionHandler) {
		
		super.doActionWithView(view, ndActionUrl, actionHandler);
		
		String helpPath = HelpFileUtils.getHelpPath(getActivity());
		
    	// The existence check and the open use the same path, so the path is computed once.
    	if(HelpFileUtils.isHelpExisting(helpPath, getActivity())){
    		HelpFileUtils.openHelp(getActivity(), helpPath);
    	}else{
    		ToastHelper.showShort(R.string.help_not_exist);
    	}
		
		return 0;
	}

}
