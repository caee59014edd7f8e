/*
 * Reports the outcome of the login started by SpeechApiDemo. onData and onEvent are ignored, and
 * onEnd writes either a success message or the error text into the demo field.
 */
package com.iflytek.cloud.msclibsrc;

import android.os.Bundle;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;

class LoginListener implements SpeechListener
{
   public void onData(byte[] data)
   {
   }

   public void onEvent(int eventType, Bundle params) {
   }
   public void onEnd(SpeechError error)
   {
	   if(error == null){
		   demo.setInputText("登陆成功!");
	   } else {
		   demo.setInputText(error.toString());
	   }
   }


	LoginListener(SpeechApiDemo speechApiDemo) {
		super();
		demo = speechApiDemo;
	}



	final SpeechApiDemo demo;
}
