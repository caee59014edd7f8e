/*
 * Handler that acts for the listen-online action on msg.what. Code 0 hides a BaseActivity's
 * waiting indicator, and 1 shows a toast for an index-download failure. Code 2 starts the Intent
 * in msg.obj, and 3 returns that Intent as RESULT_OK and finishes. Codes 2 and 3 act only while
 * the action is the current page.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.wscc.R;

final class ListenOnlineHandler extends Handler {
	ListenOnlineHandler(ListenOnlineNdAction action)
	{
		// The no-argument Handler constructor binds to the looper of the thread that creates it,
		// so that thread must have one.
		super();
		this.action = action;
	}
	
	/**
	 * Subclasses must implement this to receive messages.
	 *
	 * @param msg
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what)
		{
			case 0:
			{
				// Activities that are not BaseActivity, or a null activity, leave the indicator
				// untouched.
				Activity activity = action.getActivity();
				if (null != activity && activity instanceof BaseActivity)
				{
					((BaseActivity)activity).hideWaiting();
				}
				break;
			}
			case 2: 
			{
				if (action.isCurrentPage())
				{
					if ((null != msg.obj) &&(msg.obj instanceof Intent))
					{
						Intent intent = (Intent)msg.obj;
						action.getActivity().startActivity(intent);
						// Activities other than the reader stay open beneath the started one.
						if (action.getActivity() instanceof TextViewerActivity) {//在阅读器打开在线听书停止阅读器
							action.getActivity().finish();
						}
					}
				}
				break;
			}
			case 3:
			{
				if (action.isCurrentPage())
				{
					if ((null != msg.obj) &&(msg.obj instanceof Intent))
					{
						Intent intent = (Intent)msg.obj;
						// The result is set before finish so the activity that started this one
						// for a result receives the Intent.
						action.getActivity().setResult(Activity.RESULT_OK, intent);
						action.getActivity().finish();
					}
				}
				break;
			}
			case 1:
			{
				ToastHelper.showShort(R.string.toast_msg_download_index_fail);
				break;
			}
			
			default:
				// Unknown codes go to the base Handler, whose default does nothing.
				super.handleMessage(msg);
				break;
		}
 
	}
	
	final ListenOnlineNdAction action;
}
