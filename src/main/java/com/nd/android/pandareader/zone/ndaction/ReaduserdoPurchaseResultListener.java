/*
 * PullListener that reports the outcome of a user action request. For the AUTO_PAY type, the
 * status stored under key is updated first. If data and a listener exist, a resultState of 10000
 * delivers the data as new or old status and selects its message. Any other state selects errMsg,
 * and a non-empty message is shown centered as a toast. Errors only log the flag.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;
import android.view.Gravity;

import com.nd.netprotocol.NdActionData;
import com.nd.netprotocol.NdDataConst;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareaderlib.log.Logger;

final class ReaduserdoPurchaseResultListener implements PullListener {
	ReaduserdoPurchaseResultListener(ReaduserdoNdAction action, NdDataConst.FrameUserDoType type, String string)
	{
		this.action = action;
		this.type = type;
		this.key = string;
	} 
	
	/* (non-Javadoc)
	 * @see com.nd.android.pandareader.common.request.PullListener#onPulled(int, java.lang.Object, com.nd.android.pandareader.common.request.PullResult)
	 */
	@Override
	public void onPulled(int flag, Object data, PullResult result) 
	{
		NdActionData actionData = (NdActionData) data;
		if (type == NdDataConst.FrameUserDoType.AUTO_PAY)
		{
			// This runs before the null check, so updateActionStatus may be passed null
			// data.
			ReaduserdoNdAction.updateActionStatus(actionData, key);
		}
		// With null data or no listener, nothing is delivered and no toast appears, not even for
		// an error.
		if (null != actionData)
		{
			if (null != action.listener)
			{//操作成功时回调返回的数据
				String message = null;
				// Example: resultState 10000 with isActionNewStatus false calls onOldStatus and
				// shows message, while resultState 5 skips the listener and shows errMsg.
				if (actionData.resultState == 10000)
				{
					if (actionData.isActionNewStatus)
					{
						action.listener.onNewStatus(actionData);
					}
					else 
					{
						action.listener.onOldStatus(actionData);
					}
					message = actionData.message;
				}
				else
				{
					message = actionData.errMsg;
				}
        		if (!TextUtils.isEmpty(message))
        		{
        			ToastHelper.showText(message, Gravity.CENTER);
        		}
			}
		}
	}


	@Override
	public void onError(int flag, int result_int, PullResult result) {
		// Failures only log the flag, and the user sees nothing.
		Logger.debug(flag);
	}
	
	private final String key;
	private final NdDataConst.FrameUserDoType type;
	final ReaduserdoNdAction action;
}
