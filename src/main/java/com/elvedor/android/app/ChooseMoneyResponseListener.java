/*
 * Callback for i91PayChooseMoneyActivtiy requests: hides the wait cursor, shows a successful
 * AccountInfo, toasts errorMsg for a failed AccountInfo or any ProtocolResponse, and hands any
 * other reply to showResponseInfo as an Integer code.
 */
package com.elvedor.android.app;

import com.elvedor.android.protocol.AccountInfo;
import com.elvedor.android.protocol.ProtocolResponse;
import com.elvedor.android.protocol.action.ResponseCallback;
import com.elvedor.android.util.ToastUtil;

class ChooseMoneyResponseListener implements ResponseCallback
{
	ChooseMoneyResponseListener(i91PayChooseMoneyActivtiy activity) {
		super();
		this.activity = activity;
	}

	final i91PayChooseMoneyActivtiy activity;

	@Override
	public void onResponse(Object response) {
		i91PayChooseMoneyActivtiy.hideWaitCursor();
		if (response instanceof AccountInfo) {
			AccountInfo info = (AccountInfo) response;
			// Only the result flag decides between showing the account and toasting its error.
			if(info.result)
			activity.showGetAccountInfoResult((AccountInfo) response);
			else
			{
				ToastUtil.show(info.errorMsg);
			}
		} else if (response instanceof ProtocolResponse) {
			ProtocolResponse pr = (ProtocolResponse) response;
			ToastUtil.show(pr.errorMsg);

		} else {
			// The reply must be an Integer here; it is cast without a check.
			activity.showResponseInfo((Integer) response);
		}
	}

}
