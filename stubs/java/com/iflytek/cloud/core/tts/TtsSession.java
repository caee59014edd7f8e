/*
 * Stand-in for one session of the iFlytek MSC SDK's cloud synthesis (no such engine or server
 * here). It cuts the text into sentences and hands back, sentence by sentence on a worker thread,
 * 16-bit mono PCM of the length the sentence would take to speak at the configured speed
 * (silence: there is no voice here), with the synthesized percent and the sentence's text range.
 */
package com.iflytek.cloud.core.tts;

import android.content.Context;

import com.iflytek.cloud.core.SpeechSession;
import com.iflytek.cloud.speech.PlayerEventListener;
import com.iflytek.cloud.speech.SpeechConfig;
import com.iflytek.cloud.speech.SpeechError;

import java.util.ArrayList;

public class TtsSession extends SpeechSession {

	public static int downflowBytes = 0;

	public static int upflowBytes = 0;

	private static final String SENTENCE_ENDS = "\u3002\uff01\uff1f\uff1b!?;.\n";

	public TtsSession(Context context) {
		super(context);
	}

	public void start(final String text, String paramText, final PlayerEventListener listener) {
		setParams(paramText);
		upflowBytes += text.length() * 2;
		TtsEngine.sessionUpflow = text.length() * 2;
		TtsEngine.sessionDownflow = 0;
		new Thread("TtsSession") {
			@Override
			public void run() {
				synthesize(text, listener);
			}
		}.start();
	}

	void synthesize(String text, PlayerEventListener listener) {
		if (!TtsEngine.isActive()) {
			listener.onError(new SpeechError(19, 30000));
			return;
		}
		listener.onStart();
		int length = text.length();
		// Speed 0..100: about 200 ms a character at 0, 50 ms at 100.
		int msPerChar = 200 - Math.min(100, Math.max(0, SpeechConfig.getSpeed())) * 3 / 2;
		int bytesPerMs = SpeechConfig.getSampleRate() * 2 / 1000;
		int begin = 0;
		while (begin < length && !cancelled) {
			int end = begin;
			while (end < length - 1 && SENTENCE_ENDS.indexOf(text.charAt(end)) == -1) {
				end++;
			}
			ArrayList<byte[]> buffer = new ArrayList<byte[]>(1);
			buffer.add(new byte[(end - begin + 1) * msPerChar * bytesPerMs]);
			downflowBytes += buffer.get(0).length;
			TtsEngine.sessionDownflow += buffer.get(0).length;
			listener.onBufferReceived(buffer, (end + 1) * 100 / length, begin, end + 1);
			begin = end + 1;
		}
		if (length == 0 && !cancelled) {
			listener.onBufferReceived(new ArrayList<byte[]>(), 100, 0, 0);
		}
		if (!cancelled) {
			listener.onStop();
		}
	}
}
