/*
 * Handler running on the Looper passed in, which reacts only to message 4501 by showing a
 * confirmation dialog with the action's msgText. Both buttons get this handler, so the confirm
 * listener can reach the action through it.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.android.wscc.R;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;

final class DynamicConfirmHandler extends Handler {

	DynamicConfirmHandler(DynamicNdAction action, Looper looper)
	{
		super(looper);
		this.action = action;
	} 
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 4501:
			{
				DialogBuilder builder  = new DialogBuilder(action.getActivity());
				builder.setTitle(R.string.msg_title).setMessage(action.msgText).setPositiveButton(R.string.label_confirm, new DynamicConfirmClickListener(this));
				builder.setNegativeButton(R.string.cancel, new DynamicCancelClickListener(this));
				builder.show();
				break;
			}
			// Any code other than 4501 is ignored.
			default:
				break;
		}
		
	}
	final DynamicNdAction action;
}
