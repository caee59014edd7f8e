/*
 * Called with a view, it starts a fresh login: any current session is cleared and
 * UserLoginActivity opens for a result with request code 10. Without a view it only shows a toast
 * saying whether the user is logged in.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.wscc.R;

public class LoginNdAction extends  BaseNdAction {

	@Override
	public final String getBaseUrl() {
		return "login";
	}
	@Override
	public final int doActionWithView(WebView view,
			NdActionUrl ndActionUrl, ActionHandler actionHandler) {
		
		super.doActionWithView(view, ndActionUrl, actionHandler);
		
		if(view != null){
			// Clearing the session first means the login screen always starts from a logged-out
			// state.
			if (SessionManager.isLoggedIn()) {				
				SessionManager.setSession(null, null);
			}			
			Intent intent = new Intent(getActivity(), UserLoginActivity.class); 
			getActivity().startActivityForResult(intent, 10);
		}else{
			if(SessionManager.isLoggedIn()){
				ToastHelper.showShort(R.string.login_successed);
			}else{
				ToastHelper.showShort(R.string.login_again);
			}
		}
			
		return 0;
	}
}
