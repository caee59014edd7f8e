/*
 * Moves synthesis events from whatever thread reports them onto the main looper: each callback
 * only posts a message to a ManagerHandler, which then calls the wrapped listener there.
 */
package com.iflytek.cloud.speech;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.cloud.core.util.Logger;

import java.util.ArrayList;

public class ManagerListenerAdapter implements PlayerEventListener {

	final SynthesizerManager client;
	
	private Handler handler;

	public ManagerListenerAdapter(SynthesizerManager cln,PlayerEventListener listener) {
		client = cln;
		this.listener = null;
		percent = 0;
		handler = new ManagerHandler(this, Looper.getMainLooper());
		this.listener = listener;
	}

	@Override
	public void onStart() {
		Message.obtain(handler, ManagerHandler.ON_START, 0, 0).sendToTarget();		
	}

	@Override
	public void onError(SpeechError error) {
		Message.obtain(handler, ManagerHandler.ON_ERROR, error).sendToTarget();
	}

	@Override
	public void onBufferReceived(ArrayList<byte[]> buffer, int percent,
			int beginpos, int endpos) {
		// The percent is kept in a field because the message's two int slots carry the text
		// positions; the handler reads it when it runs, so it sees the value from the latest call
		// at that moment.
		this.percent = percent;
		
		// A null buffer throws here, since its size is logged before the message is posted.
		Logger.log("BUFFER length = "+buffer.size() +" percent="+percent +" beginpos=" + beginpos + " endPos=" + endpos);
		
		Message.obtain(handler, ManagerHandler.ON_BUFFER, beginpos, endpos, buffer).sendToTarget();		
	}

	@Override
	public void onStop() {
		
		Message.obtain(handler, ManagerHandler.ON_STOP, null).sendToTarget();		
	}

	PlayerEventListener listener;
	
	int percent;
}
