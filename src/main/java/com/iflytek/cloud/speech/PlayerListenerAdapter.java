/*
 * Lets a SynthesizerPlayerListener stand in as a PlayerEventListener on SynthesizerPlayer's
 * rejection paths: onError is passed on as onEnd with the same error, and the other events do
 * nothing.
 */
package com.iflytek.cloud.speech;

import java.util.ArrayList;

//-----------------对外部回调用监听器适配类--------------------------------------------------
final class PlayerListenerAdapter implements PlayerEventListener {

	final SynthesizerPlayer player;

	public PlayerListenerAdapter(SynthesizerPlayer synthesizerPlayer, SynthesizerPlayerListener listener) {
		player = synthesizerPlayer;
		this.listener = null;
		this.listener = listener;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onError(SpeechError error) {
		if (listener != null) {
			listener.onEnd(error);
		}

	}

	@Override
	public final void onBufferReceived(ArrayList<byte[]> buffers, int percent,
			int beginpos, int endpos) {

	}

	@Override
	public final void onStop() {

	}

	private SynthesizerPlayerListener listener;

}
