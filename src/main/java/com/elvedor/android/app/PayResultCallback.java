/*
 * Handles one reply to a balance payment's order: the shared wait cursor always closes, then a
 * ProtocolResponse goes to the screen's showResultMessage.
 */
package com.elvedor.android.app;

import com.elvedor.android.protocol.ProtocolResponse;
import com.elvedor.android.protocol.listener.ProtocolCallback;
import com.elvedor.android.util.ResourceUtil;
import com.elvedor.android.util.ToastUtil;

/**
 * The create-order reply of a balance payment; a transfer error shows the connect failure.
 */
class PayResultCallback implements ProtocolCallback {
	final i91PayCenterNopwdPayActivity activity;

	PayResultCallback(i91PayCenterNopwdPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		// The cursor is hidden on every reply and before the type check, so a failed transfer
		// never leaves it showing.
		i91PayCenterNopwdPayActivity.hideWaitCursor();
		if (response instanceof ProtocolResponse) {
			activity.showResultMessage((ProtocolResponse) response);
		} else {
			// Null or any object that is not a ProtocolResponse lands here.
			ToastUtil.show(activity.getString(ResourceUtil.getResourceId(activity.getApplication(),
					"string", "i91pay_connect_to_server_failed")));
		}
	}
}
