/*
 * Callbacks for one recognition session; through MainThreadListener, each one is delivered on the
 * main thread.
 */
package com.iflytek.cloud.speech;

import java.util.ArrayList;

public interface RecognizerListener 
{
	public void onError(SpeechError error);

	public void onBeginOfSpeech();

	public void onEndOfSpeech();

	/**
	 * isLast is true on the final batch of results.
	 */
	public void onResult(ArrayList<RecognizerResult> recognizerResult, boolean isLast);

	public void onVolumeChanged(int volume);
	
	public void onCancel();
}
