/*
 * Handles the key list upload reply. The returned bytes become SpeechApiDemo's gid, which the
 * grammar recognition button later passes as its grammar, and the new id is shown in the demo
 * field.
 */
package com.iflytek.cloud.msclibsrc;

import android.os.Bundle;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;

/**
 * 上传关键词回调参数
 */
 class UploadListener implements SpeechListener
{
   public void onData(byte[] data)
   {
	   // Decoded with the platform default charset.
	   demo.gid  = new String(data);
	   demo.setInputText("Upload keylist success = " + demo.gid);
   }
   
   public void onEvent(int eventType, Bundle params) {
   }

   public void onEnd(SpeechError error) 
   {
	   if(error != null) {
		   demo.setInputText(error.toString());
	   }
   }


	   UploadListener(SpeechApiDemo speechApiDemo) {
		super();
		demo = speechApiDemo;
	}


	
	final SpeechApiDemo demo;
}
