/*
 * Handles the "paypandacoin" action. doActionWithView stores the view and runs doAction, which
 * stores the link and, when rechargepandacoin_pid is empty or "1", sends message 4010 to a handler
 * built with this action. startRecharge sends a user without a session to the login page with
 * request code 10. Otherwise it marks the user-grade page for reload and starts payment through
 * ActionRouter with no type or content.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.elvedor.android.protocol.pay.RequestContent;

/**
 * 充值熊猫币
 */
public class RechargePandaCoinNdAction extends BaseNdAction {

	NdActionUrl actionUrl;
	private WebView webView;
	private Handler handler = new RechargePandaCoinHandler(this);

	@Override
	protected int doActionWithView(WebView webView, NdActionUrl actionUrl, ActionHandler handler){
		super.doActionWithView(webView, actionUrl, handler);
		this.webView = webView;
		// A null handler is passed on, so the handler given by the caller is not used by doAction.
		doAction(actionUrl,null,false);
		return 0;
	}
	@Override
	protected int doAction(final NdActionUrl actionUrl, final ActionHandler handler, boolean hasPriority) {
			super.doAction(actionUrl, handler, hasPriority);
			this.actionUrl = actionUrl;
			// 支付页面类型
			final String pid =	actionUrl.getParam("rechargepandacoin_pid");
					
			if (TextUtils.isEmpty(pid)) {
				if (this.handler != null) {
					this.handler.sendEmptyMessage(4010);
				}
			} else if ("1".equals(pid)) {
				if (this.handler != null) {
					this.handler.sendEmptyMessage(4010);
				}
			} else {
				"2".equals(pid);
			}
			return 0;
	
	}

	
	@Override
	public String getBaseUrl() {
		return "paypandacoin";
	}
	
	
	
	
	DialogInterface.OnClickListener cancelListener = new RechargeCancelClickListener(this);

	static void startRecharge(RechargePandaCoinNdAction action) {
		action.getActivity();
		if (TextUtils.isEmpty(SessionManager.getSessionId())) {
			// 未登录时先进入登录页
			Intent intent = new Intent(action.getActivity(), UserLoginActivity.class);
			action.getActivity().startActivityForResult(intent, 10);
		} else {
			// The grade page is marked for reload before payment starts; refreshUserGrade performs
			// the same mark on its own.
			UserGradeActivity.markActiveReload();
			ActionRouter.forActivity(action.getActivity()).payWithType(action.getActivity(), (String) null, (RequestContent) null);
		}
	}

	public static void refreshUserGrade(){
		UserGradeActivity.markActiveReload();
	}
}
