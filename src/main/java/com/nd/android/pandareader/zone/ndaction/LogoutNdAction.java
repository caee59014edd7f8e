/*
 * Offers logout. During an active sync it shows a toast instead. With a session it shows the
 * logout dialog built with code 1000 and the action url, and without one it shows the login-label
 * toast.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.webkit.WebView;

import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.LogoutDialogs;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.wscc.R;

public class LogoutNdAction extends BaseNdAction {
	@Override
	public final String getBaseUrl() {
		return "logout";
	}
	
    @Override
    protected final int doActionWithView(WebView view,
			NdActionUrl ndActionUrl, ActionHandler actionHandler) {
		
		super.doActionWithView(view, ndActionUrl, actionHandler);
		
		if (SynchroManager.isSyncActive()) {
			// 如果正在同步则不能进行注销操作。
			ToastHelper.showShort(R.string.hint_syncing_by_logout);

		} else if (SessionManager.getSession() != null) {
			// The dialog is built and shown in one step, and the action returns 0 before the user
			// answers.
			LogoutDialogs.buildLogoutDialog(getActivity(), 1000,ndActionUrl.getUrl(),null).show();
		}else{
			ToastHelper.showShort(R.string.login_label);
		}

		
		return 0;
	}
}
