package com.elvedor.android.app;

import com.elvedor.android.protocol.ProtocolResponse;
import com.elvedor.android.protocol.listener.OrderCallback;
import com.elvedor.android.util.ResourceUtil;
import com.elvedor.android.util.ToastUtil;

/**
 * Order replies that arrive while the pay center is in front: a refusal or a transfer error is
 * shown as a toast.
 */
class PayTypeCallbackListener implements OrderCallback {
	final i91PayCenterActivity activity;

	PayTypeCallbackListener(i91PayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		i91PayCenterActivity.hideWaitCursor();
		if (response instanceof ProtocolResponse) {
			if (!((ProtocolResponse) response).result)
				ToastUtil.show(((ProtocolResponse) response).errorMsg);
		} else {
			ToastUtil.show(activity.getString(ResourceUtil.getResourceId(activity.getApplication(),
					"string", "i91pay_connect_to_server_failed")));
		}
	}
}
