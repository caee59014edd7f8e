/*
 * Delivers voiceprint events on the looper it is built with and maps each message code to one call
 * on the adapter's listener. The result and error calls take the VerifyResult from the adapter's
 * result field, not from the message.
 */
package com.iflytek.cloud.speech;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

//声纹识别回调通知，由主线程回调
class VerifyHandler extends Handler {

	final VerifyListenerAdapter owner;

	VerifyHandler(VerifyListenerAdapter recognizeClient, Looper looper) {
		super(looper);

		owner = recognizeClient;
	}

	final static int ON_RESULT = 4;

	final static int ON_ERROR = 0;

	final static int ON_START_RECORD = 2;

	final static int ON_END = 3;
	
	final static int ON_CANCEL = 5;
	
	final static int ON_DATA = 1;
	
	
	@Override
	public void handleMessage(Message msg) {

		// Every message is dropped when the listener is null at handling time.
		if (owner.listener != null) {
			switch (msg.what) {
			
			case ON_ERROR:
				owner.listener.onError(owner.result,((SpeechError) msg.obj));
				break;
			case ON_START_RECORD:
				owner.listener.onBegin();
				break;
			case ON_RESULT:
				owner.listener.onResult(owner.result);
				break;
			
			case ON_DATA:
				owner.listener.onData((byte[])msg.obj);
				break;
			
			case ON_CANCEL:
				owner.listener.onCancel();
				break;
			case ON_END:
				owner.listener.onEnd();
				break;
			
			default:

				break;
			}
			super.handleMessage(msg);
		}
	}
}
