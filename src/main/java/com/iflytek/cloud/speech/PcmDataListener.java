/*
 * Receives synthesized PCM chunks for SynthesizerPlayer, stores each one in the player's
 * PcmBuffer, and starts playback the first time the buffer reports ready for the player's
 * textBlockTime.
 */
package com.iflytek.cloud.speech;

import com.iflytek.cloud.core.util.PerfLogger;

import java.io.IOException;
import java.util.ArrayList;

class PcmDataListener implements PlayerEventListener{

	final SynthesizerPlayer player;

	PcmDataListener(SynthesizerPlayer synthesizerPlayer) {
		player = synthesizerPlayer;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onError(SpeechError error) {
		// The end is reported and playback stopped only when both a listener and an error are
		// present; the performance log is flushed in every case.
		if (player.listener != null && error != null) {
			player.listener.onEnd(error);
			player.playback.stop();
		}
		PerfLogger.flush(player.appContext, "tts_");
	}

	@Override
	public void onBufferReceived(ArrayList<byte[]> buffers, int percent,
			int beginpos, int endpos) {
		
		if (player.listener != null)
		{
			player.listener.onBufferPercent(percent, beginpos, endpos);
		}
		try {

			PerfLogger.trace("pcm data arrived:",
					"percent=" + percent + ",text begindex="
							+ beginpos + ",endindex" + endpos);

			player.session.write(buffers, percent, beginpos, endpos);

			// playText resets started, so play and onPlayBegin run once per session even though
			// this method runs for every chunk.
			if (!player.started
					&& player.session.readyToPlay(
							player.textBlockTime)) {
				player.started = true;

				player.playback.play(player.session, player.playerCallback);

				if (player.listener != null){
					player.listener.onPlayBegin();
				}
			}

		} catch (IOException e1) {
			e1.printStackTrace();
			// A write failure ends the session: it is reported as an error, and then the player
			// cancels synthesis, playback and the buffer.
			onError(new SpeechError(14, 30000));
			player.cancel();
		}

	}

	@Override
	public void onStop() {
		
		PerfLogger.flush(player.appContext, "tts_");

	}
}
