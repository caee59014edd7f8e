/*
 * Turns the result of a hasten action request into messages for the activity. An accepted state
 * with isActionNewStatus set sends what 0 with the server message to loadHandler and runs the
 * hasten_callback bundle callback. An accepted state without that flag sends what 1 with the
 * message. A network error sends an empty what 1.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Bundle;
import android.os.Message;

import com.nd.android.pandareader.common.BundleCallbackRegistry;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.netprotocol.NdActionData;

final class HastenActionCallback implements PullListener {
	final HastenActivity activity;

	HastenActionCallback(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPulled(int requestId, Object result, PullResult pullResult) {
		NdActionData resultModel = (NdActionData) result;
		// A null result sends no message and shows no toast.
		if (resultModel != null) {
			// 10000 is the only state treated as accepted. Any other state lets the screen go and toasts errMsg straight
			// from this callback.
			if (resultModel.resultState == 10000) {
				// 设置催更成功
				if (resultModel.isActionNewStatus) {
					// 通知主线程显示成功
					Message msg = this.activity.loadHandler.obtainMessage(0, resultModel.message);
					this.activity.loadHandler.sendMessage(msg);
					// 准备传送的数据
					Bundle data = new Bundle();
					// The whole result travels in the bundle under action_data for whoever
					// registered hasten_callback.
					data.putSerializable("action_data", resultModel);
					// 执行催更回调
					BundleCallbackRegistry.getInstance().runCallback("hasten_callback", data);
				}
				else {
					Message msg = this.activity.loadHandler.obtainMessage(1, resultModel.message);
					this.activity.loadHandler.sendMessage(msg);
				}
			}
			else {
				this.activity.hideWaiting();
				ToastHelper.showText(resultModel.errMsg, 17);
			}
		}
	}

	@Override
	public final void onError(int requestId, int errorType, PullResult pullResult) {
		// No obj is attached, so the receiving handler gets a null message text.
		this.activity.loadHandler.sendEmptyMessage(1);
	}
}
