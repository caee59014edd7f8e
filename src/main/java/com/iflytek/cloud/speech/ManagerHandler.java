/*
 * Runs on the looper given at construction, which is the main looper when ManagerListenerAdapter
 * builds it, and turns the four message codes into calls on the adapter's wrapped listener,
 * skipping each call while that listener is null.
 */
package com.iflytek.cloud.speech;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

class ManagerHandler extends Handler {

	final ManagerListenerAdapter owner;

	ManagerHandler(ManagerListenerAdapter pl, Looper looper) {
		super(looper);
		owner = pl;
	}

	static final int ON_ERROR = 1;

	static final int ON_START = 2;

	static final int ON_BUFFER = 3;
	
	static final int ON_STOP = 4;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ON_ERROR:
			if (owner.listener != null) {
				owner.listener.onError((SpeechError) msg.obj);
			}

			break;
		case ON_START:
			if (owner.listener != null) {
				owner.listener.onStart();
			}
			break;
		case ON_STOP:
			if(owner.listener != null){
				owner.listener.onStop();
			}
			break;
		case ON_BUFFER:
			ArrayList<byte[]> buffer = (ArrayList<byte[]>)msg.obj;
			if(owner.listener != null){
				// The begin and end text positions travel in arg1 and arg2, while the percent is
				// read from the adapter's field when this runs.
				owner.listener.onBufferReceived(buffer, owner.percent,msg.arg1 ,msg.arg2);
			}
			break;
		default:
			break;
		}
	}
}
