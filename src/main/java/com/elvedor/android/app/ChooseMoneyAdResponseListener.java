/*
 * Receives protocol replies for i91PayChooseMoneyActivtiy, hides the wait cursor, then routes by
 * type: a successful AccountInfo is shown, a failed one or any ProtocolResponse shows its errorMsg
 * as a toast, and anything else goes to showResponseInfo as a code.
 */
package com.elvedor.android.app;

import com.elvedor.android.protocol.AccountInfo;
import com.elvedor.android.protocol.ProtocolResponse;
import com.elvedor.android.protocol.listener.ProtocolCallback;
import com.elvedor.android.util.ToastUtil;

class ChooseMoneyAdResponseListener implements ProtocolCallback {

	ChooseMoneyAdResponseListener(i91PayChooseMoneyActivtiy activity) {
		super();
		this.activity = activity;
	}

	final i91PayChooseMoneyActivtiy activity;

	@Override
	public void onResponse(Object response) {
		// Hidden before the type checks, so every kind of reply dismisses the cursor.
		i91PayChooseMoneyActivtiy.hideWaitCursor();
		if (response instanceof AccountInfo) {
			AccountInfo info = (AccountInfo) response;
			if (info.result) {
				activity.showGetAccountInfoResult((AccountInfo) response);
			} else {
				ToastUtil.show(info.errorMsg);
			}
		} else if (response instanceof ProtocolResponse) {
			ProtocolResponse pr = (ProtocolResponse) response;
			ToastUtil.show(pr.errorMsg);

		} else {
			// Any other reply must be an Integer, since it is cast directly.
			activity.showResponseInfo((Integer) response);
		}
	}

}
