/*
 * Moves VerifyListener callbacks from the session's thread onto the main looper by posting
 * VerifyHandler messages, which then call the wrapped listener.
 */
package com.iflytek.cloud.speech;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class VerifyListenerAdapter implements VerifyListener {

	final VoiceprintManager verifier;

	public VerifyListenerAdapter(VoiceprintManager voiceVerifiser,VerifyListener listener) {
		verifier = voiceVerifiser;
		this.listener = null;
		result = null;

		handler = new VerifyHandler(this, Looper.getMainLooper());
		this.listener = listener;
	}

	@Override
	public final void onBegin() {
		Message msg = handler.obtainMessage(VerifyHandler.ON_START_RECORD, 0, 0, null);
		handler.sendMessage(msg);
	}

	@Override
	public final void onResult(VerifyResult ret) {
		// The result is stored before posting because the handler reads this field, not the
		// message. If another onResult or onError arrives before delivery, the earlier message
		// sees the newer value.
		result = ret;
		handler.sendMessage(handler.obtainMessage(VerifyHandler.ON_RESULT));
	}

	@Override
	public final void onError(VerifyResult ret,SpeechError error) {
		result = ret;
		
		// The error travels in the message's obj, while the result travels through the shared
		// field.
		handler.sendMessage(handler.obtainMessage(VerifyHandler.ON_ERROR, error));
	}


	@Override
	public void onData(byte[] buffer) {
		Message msg = handler.obtainMessage(VerifyHandler.ON_DATA, 0, 0, buffer);
		handler.sendMessage(msg);
	}
	
	@Override
	public void onEnd() {
		Message msg = handler.obtainMessage(VerifyHandler.ON_END, 0, 0, null);
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel() {
		Message msg = handler.obtainMessage(VerifyHandler.ON_CANCEL);
		handler.sendMessage(msg);
		
	}

	VerifyListener listener;
	VerifyResult result;
	private Handler handler;
}
