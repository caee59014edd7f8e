/*
 * Receives search reply bytes for SpeechApiDemo, decoding each chunk as UTF-8 and appending it to
 * demo_text. An ending error replaces the field's text with the error.
 */
package com.iflytek.cloud.msclibsrc;

import android.os.Bundle;
import android.widget.EditText;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.nd.android.wscc.R;

/**
 * 识别回调结果：文本
 */
class TextListener implements SpeechListener
{
   public void onData(byte[] buffer)
   {
	   try {
		   EditText et = ((EditText) demo.findViewById(R.id.demo_text));
		   // Any decoding or view failure is printed and that chunk is dropped; after each append,
		   // the cursor moves to the end.
		   String text = new String(buffer, "utf-8");
		   et.setText(et.getText() + text);
		   et.setSelection(et.getText().length());
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
   }
   
   public void onEvent(int eventType, Bundle params) {
   }
   public void onEnd(SpeechError error)
   {
	   if(error != null) 
	    {
 	 		EditText et = ((EditText) demo.findViewById(R.id.demo_text));
 	 		et.setText(error.toString());
 	 		//将光标移到editText的最后一个位置上
 	 		et.setSelection(et.getText().length());
	     }
   }


	TextListener(SpeechApiDemo speechApiDemo) {
		super();
		demo = speechApiDemo;
	}

	

	final SpeechApiDemo demo;
}
