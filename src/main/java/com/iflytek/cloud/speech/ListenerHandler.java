/*
 * Delivers speech events on the looper it is built with, turning each message's what code into one
 * call on the owner's listener: 0 error, 1 volume, 2 begin, 3 end, 4 result, 5 cancel.
 */
package com.iflytek.cloud.speech;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

class ListenerHandler extends Handler {

	final MainThreadListener owner;

	ListenerHandler(MainThreadListener pl, Looper looper) {
		super(looper);
		owner = pl;
	}

	@Override
	public void handleMessage(Message msg) {
		// The listener is read when the message is handled, and the message is dropped if it is
		// null at that moment.
		if (owner.listener != null) {
			switch (msg.what) {
			case 1:
				owner.listener.onVolumeChanged(msg.arg1);
				break;
			case 0:
				owner.listener.onError((SpeechError) msg.obj);
				break;
			case 2:
				owner.listener.onBeginOfSpeech();
				break;
			case 4: {
				owner.listener.onResult( (ArrayList) msg.obj, msg.arg1 == 1);
				
				
			} break;
			case 5:
				owner.listener.onCancel();
				break;
			case 3:
				owner.listener.onEndOfSpeech();
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	}
}
