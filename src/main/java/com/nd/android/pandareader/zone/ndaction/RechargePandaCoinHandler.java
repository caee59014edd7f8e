/*
 * Handler for the panda coin recharge action. Message 4010 starts the recharge at once when the
 * action URL has no message_recharge_panda_coin text. Otherwise it shows that text in a dialog
 * whose confirm button starts the recharge. Message 4020 shows a String carried in msg.obj as a
 * toast.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.android.wscc.R;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;

final class RechargePandaCoinHandler extends Handler {

	/**
	 * The implicit no-argument Handler constructor binds to the looper of the creating thread.
	 */
	RechargePandaCoinHandler(RechargePandaCoinNdAction action)
	{
		this.action = action; 
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 4010:
			{
				String message = action.actionUrl.getParam("message_recharge_panda_coin");
				// An empty or missing prompt text skips the dialog entirely.
				if (TextUtils.isEmpty(message)) 
					RechargePandaCoinNdAction.startRecharge(action);
				else
				{
					DialogBuilder builder  = new DialogBuilder(action.getActivity());
					builder.setTitle(R.string.hite_humoral);
					builder.setMessage(message);
					builder.setPositiveButton(R.string.recharge_now, new RechargeRetryClickListener(this));
					// The cancel button reuses the action's own cancelListener.
					builder.setNegativeButton(R.string.cancel, action.cancelListener);
					builder.show();
				}
				break;
			}
			case 4020:
			{
				// A non-String or null obj is ignored, with no toast.
				if ((null != msg.obj) &&(msg.obj instanceof String))
				{
					ToastHelper.showShort((String)msg.obj);
				}
				break;
			}
			default:
				break;
		}
		
	}

	final RechargePandaCoinNdAction action;
}
