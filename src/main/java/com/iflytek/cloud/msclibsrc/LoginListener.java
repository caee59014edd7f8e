package com.iflytek.cloud.msclibsrc;

import android.os.Bundle;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;

/**
 * Login callback; only onEnd reports, and onData and onEvent are ignored.
 */
class LoginListener implements SpeechListener
{
   public void onData(byte[] arg0)
   {
   }

   public void onEvent(int eventType, Bundle params) {
   }
   public void onEnd(SpeechError arg0)
   {
	   // A null error means the login succeeded.
	   if(arg0 == null){
		   demo.setInputText("登陆成功!");
	   } else {
		   demo.setInputText(arg0.toString());
	   }
   }


	LoginListener(SpeechApiDemo speechApiDemo) {
		super();
		demo = speechApiDemo;
	}



	final SpeechApiDemo demo;
}
