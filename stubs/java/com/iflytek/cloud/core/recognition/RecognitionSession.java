/*
 * Stand-in for one session of the iFlytek MSC SDK's cloud recognition (no such server here). The
 * parameters ("accent" carries the parameter string, e.g. "eos=2000,aap=/sdcard/asr.pcm") are
 * kept; the audio it has (none when recording) is counted as sent, and the session ends with the
 * SDK's network error.
 */
package com.iflytek.cloud.core.recognition;

import android.content.Context;

import com.iflytek.cloud.core.CloudService;
import com.iflytek.cloud.core.SpeechSession;
import com.iflytek.cloud.speech.RecognizerListener;

import java.util.concurrent.ConcurrentLinkedQueue;

public class RecognitionSession extends SpeechSession {

	public static int downflow = 0;

	public static int upflow = 0;

	protected ConcurrentLinkedQueue<byte[]> audioQueue = new ConcurrentLinkedQueue<byte[]>();

	private RecognizerListener listener = null;

	public RecognitionSession(Context context) {
		super(context);
	}

	public void start(String language, String accent, String domain, RecognizerListener listener) {
		this.listener = listener;
		setParams(accent);
		int sent = 0;
		for (byte[] block : audioQueue) {
			sent += block.length;
		}
		RecognitionEngine.sessionUpflow = sent;
		upflow += sent;
		if (!cancelled) {
			listener.onError(CloudService.unreachable());
		}
	}

	public void stopRecording() {
		if (listener != null && !cancelled) {
			listener.onEndOfSpeech();
		}
	}

	public ConcurrentLinkedQueue<byte[]> getAudioQueue() {
		return audioQueue;
	}
}
