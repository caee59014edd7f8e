/*
 * Receives the result of a voiceprint entry query and writes it into the demo text field, one line
 * per entry, or writes the error's text on failure.
 */
package com.iflytek.cloud.msclibsrc;

import com.iflytek.cloud.core.util.Logger;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.VoiceprintCallback;
import com.iflytek.cloud.speech.VoiceprintEntry;

import java.util.ArrayList;

/**
 * 声纹识别列表查询回调
 */
 class CommonListener implements VoiceprintCallback
{
	@Override
	public void onError(SpeechError error) {
		Logger.debug("SpeechCommon onEnd = " + error);
		demo.setInputText(error.toString());
	}

	@Override
	public void onResult(ArrayList<VoiceprintEntry> entries) {
		String text = "";
		// Each entry becomes "type=..,pwid=..,text=.." followed by CRLF. An empty list writes an
		// empty string, which clears the field.
		for(VoiceprintEntry entry : entries) {
			text += "type=" + entry.category + "," + "pwid=" +entry.key + ",text=" + 
			entry.value + "\r\n";
		}
		demo.setInputText(text);
	}

	CommonListener(SpeechApiDemo speechApiDemo) {
		super();
		demo = speechApiDemo;
	}

	final SpeechApiDemo demo;
}
