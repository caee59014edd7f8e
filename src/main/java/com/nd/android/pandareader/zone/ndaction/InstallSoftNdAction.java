/*
 * Handles installsoft by asking the user to confirm network use through an
 * InstallSoftResultCallback that holds this action and its url. It also offers a static login
 * dialog whose buttons report back to the action.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.nd.android.pandareader.bookread.ndb.ui.DialogUtils;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

public class InstallSoftNdAction extends BaseNdAction {
	@Override
	public final String getBaseUrl() {
		return "installsoft";
	}
	@Override
	protected final int doActionWithView(WebView view,
			NdActionUrl ndActionUrl, ActionHandler actionHandler) {
		
		super.doActionWithView(view, ndActionUrl, actionHandler);
		
		DialogUtils.confirmNetworkUse(getActivity(), new InstallSoftResultCallback(this, ndActionUrl));
		return 0;
	}
	
	@Override
	protected final int doAction(NdActionUrl ndActionUrl, ActionHandler actionHandler, boolean firstLoad) {
		// The view-less path reuses doActionWithView with a null view and a null handler, so the
		// handler given here is not passed on.
		return doActionWithView(null, ndActionUrl, null);
		
	}

	/**
	 * Login confirms through InstallSoftLoginClickListener, which gets the action and the
	 * activity; cancel goes to InstallSoftCancelClickListener with the action only.
	 */
	static void showLoginDialog(InstallSoftNdAction action, Activity activity) {
		DialogBuilder builder = new DialogBuilder(activity);
		builder.setTitle(R.string.hite_humoral);
		builder.setMessage(R.string.dowmload_app_login_hint);
		builder.setPositiveButton(R.string.title_btn_login, new InstallSoftLoginClickListener(action, activity));
		builder.setNegativeButton(R.string.cancel, new InstallSoftCancelClickListener(action));
		builder.show();
	}
}
