/*
 * Receives the downloaded entry list for one VoiceprintManager.queryEntries call and keeps that
 * call's params as its cache key.
 */
package com.iflytek.cloud.speech;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

class VoiceprintResultListener implements SpeechListener {

	final VoiceprintManager manager;
	private final String groupKey;
	private final VoiceprintCallback callback;

	VoiceprintResultListener(VoiceprintManager voiceVerifiser, String params, VoiceprintCallback listener) {
		manager = voiceVerifiser;
		
		groupKey = params;
		
		callback = listener;
	}

	@Override
	public void onData(byte[] buffer) {
		
		if(null == manager.cache){
			manager.cache = new HashMap<String, ArrayList<VoiceprintEntry>>();
		}
		
		// A parsed list is cached under groupKey and passed to the callback; a null parse is
		// reported as a SpeechError instead, and nothing is cached.
		ArrayList<VoiceprintEntry> result = manager.parseEntries(buffer, groupKey);
		
		if(null != result){
			manager.cache.put(groupKey, result);
			
			if (null != callback){
				callback.onResult(result);
			}
		}
		else {
			if (null != callback){
				callback.onError(new SpeechError(10, 30000));
			}
		}
	}

	@Override
	public void onEnd(SpeechError error) {
		
		// Only a non-null error is passed on; results reach the callback through onData alone.
		if((null != callback) && (null != error)){
			callback.onError(error);
			return;
		}
		
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		
	}

}
