package com.elvedor.android.protocol.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvedor.android.protocol.callback.LoginProtocolCallback;
import com.elvedor.android.protocol.callback.InitProtocolCallback;
import com.elvedor.android.protocol.callback.UserInfoProtocolCallback;
import com.elvedor.android.protocol.listener.OrderCallback;
import com.elvedor.android.protocol.listener.ProtocolCallback;
import com.elvedor.android.protocol.listener.ResultCallback;
import com.elvedor.android.protocol.listener.UserInfoCallback;

/**
 * Hands each parsed reply, on the main thread, to the callback registered for its request type
 * (message what): 10000 init, 110001 password login, 110002/110010 token login and user id, 1017
 * reader account, 120016 verify code, and every other type to the order callback.
 */
public class ResultHandler extends Handler {
	private InitProtocolCallback initCallback = null;
	private LoginProtocolCallback loginCallback = null;
	private UserInfoProtocolCallback userInfoProtocolCallback = null;
	private UserInfoCallback userInfoCallback = null;
	private ProtocolCallback orderCallback = null;
	private ResultCallback resultCallback = null;

	public ResultHandler() {
		super(Looper.getMainLooper());
	}

	public void setProtocolCallback(InitProtocolCallback callback) {
		initCallback = callback;
	}

	public void setProtocolCallback(ProtocolCallback callback) {
		orderCallback = callback;
	}

	public void setOrderCallback(OrderCallback callback) {
		orderCallback = callback;
	}

	public void setLoginCallback(LoginProtocolCallback callback) {
		loginCallback = callback;
	}

	public void setUserInfoCallback(UserInfoProtocolCallback callback) {
		userInfoProtocolCallback = callback;
	}

	public void setUserInfoCallback(UserInfoCallback callback) {
		userInfoCallback = callback;
	}

	public void setResultCallback(ResultCallback callback) {
		resultCallback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10000:
			if (initCallback != null)
				initCallback.onResult(msg.obj);
			break;
		case 110001:
			if (loginCallback != null)
				loginCallback.onResult(msg.obj);
			break;
		case 110002:
		case 110010:
			if (userInfoProtocolCallback != null)
				userInfoProtocolCallback.onResult(msg.obj);
			break;
		case 1017:
			if (userInfoCallback != null)
				userInfoCallback.onResult(msg.obj);
			break;
		case 120016:
			if (resultCallback != null)
				resultCallback.onResult(msg.obj);
			break;
		default:
			if (orderCallback != null)
				orderCallback.onResponse(msg.obj);
			break;
		}
	}
}
