package com.iflytek.cloud.player;

import com.iflytek.cloud.speech.SpeechError;

/**
 * Callbacks run on the main looper; onComplete or onError ends delivery to this listener.
 */
public interface PlayerListener {
	
	public void onBuffering();
	
	public void onPlaying();
	
	public void onProgress(int complete, int max, int playPos);
	
	public void onComplete(); 
	
	public void onError(SpeechError error);
	
}
