/*
 * Handles a click on one pay item by dispatching on its action type. Type 0 opens visitCode in an
 * in-app browser, 1 sends it as an asynchronous action request, 2 routes it through ActionRouter
 * as a URL, 3 runs SignInTask, and 4 starts a payment with it. Each handled type shows the waiting
 * indicator, then does the teardown: dismiss the dialog, hide the indicator, call the
 * CompletionCallback and finish a TROChapterActivity. For types 1 and 3 the teardown happens
 * later, in ActionCallback or SignInTask.
 */
package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.novelzone.TROChapterActivity;
import com.nd.netprotocol.NdActionData;
import com.elvedor.android.protocol.pay.RequestContent;

final class PayItemClickListener implements View.OnClickListener {

	/**
	 * activity, dialog and callback are package-visible so ActionCallback can run the teardown
	 * with them after the request returns.
	 */
	Activity activity;
	CustomDialog dialog;
	private int actionType;
	private String visitCode;
	CompletionCallback callback;

	public PayItemClickListener(Activity ac, CustomDialog dlg, int atp, String vicode, CompletionCallback cb) {
		this.activity = ac;
		this.dialog = dlg;
		this.actionType = atp;
		this.visitCode = vicode;
		this.callback = cb;
	}

	@Override
	public void onClick(View v) {
		switch (actionType) {
		// 打开浏览器
			case 0: {
				if (activity != null && activity instanceof BaseActivity) {
					((BaseActivity) activity).showWaiting(0);
				}
				Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
				intent.putExtra("code_visit_url", UrlUtils.appendDefaultParams(visitCode));
				// Case 0 needs a non-null activity to start the browser.
				activity.startActivity(intent);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (activity != null && activity instanceof BaseActivity) {
					((BaseActivity) activity).hideWaiting();
				}
				if (callback != null) {
					callback.onFinished();
				}
				if (activity != null && activity instanceof TROChapterActivity) {
					activity.finish();
				}
				break;
			}
		// 执行动作
			case 1: {
				if (activity != null && activity instanceof BaseActivity) {
					((BaseActivity) activity).showWaiting(0);
				}
				RequestHandler handler = new RequestHandler();
				// Tag 7001 comes back to ActionCallback; this branch does no teardown itself.
				handler.requestAsync(RequestType.ACT, 7001, UrlUtils.appendDefaultParams(visitCode), NdActionData.class, null, null, new ActionCallback(this), true);
				break;
			}
			case 2: {
				if (activity != null && activity instanceof BaseActivity) {
					((BaseActivity) activity).showWaiting(0);
				}
				ActionRouter router = ActionRouter.forActivity(activity);
				router.handleUrlWithFlag(visitCode, true);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (activity != null && activity instanceof BaseActivity) {
					((BaseActivity) activity).hideWaiting();
				}
				if (callback != null) {
					callback.onFinished();
				}
				if (activity != null && activity instanceof TROChapterActivity) {
					activity.finish();
				}
				break;
			}
			case 3: {
				// When AppUtils.checkIntPair on the view's hash code and 1000 returns false, the
				// click does nothing at all.
				if (AppUtils.checkIntPair(v.hashCode(), 1000)) {
					if (activity != null && activity instanceof BaseActivity) {
						((BaseActivity) activity).showWaiting(0);
					}
					AnalyticsHelper.logEvent(activity, 50001, "本地签到1（个人中心）");
					// The dialog, indicator and callback are handled in the task's onPostExecute.
					new SignInTask(activity, dialog, callback).execute("");
				}
				break;
			}
			// Unknown action types are ignored; default sits before case 4, but case 4 still
			// matches by value.
			default: {
				break;
			}
			// 发起支付请求
			case 4: {
				if (activity != null && activity instanceof BaseActivity) {
					((BaseActivity) activity).showWaiting(0);
				}
				ActionRouter router = ActionRouter.forActivity(activity);
				router.payWithType(activity, visitCode, (RequestContent) null);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (activity != null && activity instanceof BaseActivity) {
					((BaseActivity) activity).hideWaiting();
				}
				if (callback != null) {
					callback.onFinished();
				}
				if (activity != null && activity instanceof TROChapterActivity) {
					activity.finish();
				}
				break;
			}
		}
	}
}
