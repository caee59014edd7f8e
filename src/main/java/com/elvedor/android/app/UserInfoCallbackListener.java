package com.elvedor.android.app;

import android.text.TextUtils;

import com.elvedor.android.protocol.SessionEntity;
import com.elvedor.android.protocol.listener.UserInfoCallback;

/**
 * The reader account reply: its session is kept and its user name shown in the account panel.
 */
class UserInfoCallbackListener implements UserInfoCallback {
	final i91PayCenterActivity activity;

	UserInfoCallbackListener(i91PayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		if (result instanceof SessionEntity) {
			SessionEntity session = (SessionEntity) result;
			activity.protocolManager = session;
			if (!TextUtils.isEmpty(session.userName) && activity.passportIdView != null)
				activity.passportIdView.setText(session.userName);
			activity.mainHandler.post(activity.refreshTask);
		}
	}
}
