package com.nd.android.pandareader.zone.ndaction;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.nd.android.pandareader.wxapi.WeChatShareHelper;

/**
 * Share dialog choice: item 0 shares the book to a WeChat friend, item 1 to the timeline.
 */
final class WXEntryChoiceClickListener implements OnClickListener
{
	WXEntryChoiceClickListener(WXEntryNdAction action, NdActionUrl params)
	{
		this.action = action;
		this.params = params;
	} 
	
	/**
	 * This method will be invoked when a button in the dialog is clicked.
	 * 
	 * @param dialog
	 *            The dialog that received the click.
	 * @param which
	 *            The button that was clicked (e.g.
	 *            {@link android.content.DialogInterface#BUTTON1}) or the
	 *            position of the item clicked.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Any other index only closes the dialog.
		switch (which)
		{
			//分享到微信好友
			case 0:
			{
				WeChatShareHelper.create(action.getActivity()).shareBook(params.getParam("res_type"), params.getParam("book_id"), params.getParam("url"));
				break;
			}
			//分享到朋友圈
			case 1:
			{
				WeChatShareHelper.create(action.getActivity()).shareBookTimeline(params.getParam("res_type"), params.getParam("book_id"), params.getParam("url"));
				break;
			}
		} 
	}
	private final NdActionUrl params;
	final WXEntryNdAction action;
}
