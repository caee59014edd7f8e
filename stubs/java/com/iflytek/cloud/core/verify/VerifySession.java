/*
 * Stand-in for one session of the iFlytek MSC SDK's voiceprint training or verification (no such
 * server here): it ends with the SDK's network error and no result.
 */
package com.iflytek.cloud.core.verify;

import android.content.Context;

import com.iflytek.cloud.core.CloudService;
import com.iflytek.cloud.core.SpeechSession;
import com.iflytek.cloud.speech.VerifyListener;

public class VerifySession extends SpeechSession {

	private VerifyListener listener = null;

	public VerifySession(Context context) {
		super(context);
	}

	public void start(String verifyId, String method, String paramText, VerifyListener listener) {
		this.listener = listener;
		setParams(paramText);
		if (!cancelled) {
			listener.onError(null, CloudService.unreachable());
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		if (listener != null) {
			listener.onCancel();
			listener = null;
		}
	}
}
