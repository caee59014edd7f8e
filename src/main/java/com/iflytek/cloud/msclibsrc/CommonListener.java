package com.iflytek.cloud.msclibsrc;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.c;

import java.util.ArrayList;

/**
 * 声纹识别列表查询回调
 */
 class CommonListener implements c.a
{
	@Override
	public void a(SpeechError arg0) {
		com.iflytek.cloud.a.a.j.a("SpeechCommon onEnd = " + arg0);
		demo.setInputText(arg0.toString());
	}

	@Override
	public void a(ArrayList<c.c> entries) {
		String text = "";
		for(c.c entry : entries) {
			text += "type=" + entry.a + "," + "pwid=" +entry.b + ",text=" + 
			entry.c + "\r\n";
		}
		demo.setInputText(text);
	}

	CommonListener(SpeechApiDemo speechApiDemo) {
		super();
		demo = speechApiDemo;
	}

	final SpeechApiDemo demo;
}
