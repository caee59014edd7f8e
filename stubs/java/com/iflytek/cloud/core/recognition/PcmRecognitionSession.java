/*
 * Stand-in for the iFlytek MSC SDK's recognition of recorded PCM (no such server here): a
 * RecognitionSession over the given audio instead of the microphone.
 */
package com.iflytek.cloud.core.recognition;

import android.content.Context;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PcmRecognitionSession extends RecognitionSession {

	public PcmRecognitionSession(ConcurrentLinkedQueue<byte[]> audio, Context context) {
		super(context);
		if (audio != null) {
			audioQueue = audio;
		}
	}
}
