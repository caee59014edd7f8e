/*
 * Voiceprint train and verify callbacks for SpeechApiDemo. Begin, end, cancel and error events
 * show the shared toast, and results write their raw JSON into the demo field. An error callback
 * that carries no error stores the result's verifyId for the next verification.
 */
package com.iflytek.cloud.msclibsrc;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.VerifyListener;
import com.iflytek.cloud.speech.VerifyResult;

/**
 * 声纹识别监听器。
 */
class SpeechVerifyListener implements VerifyListener
{
	@Override
	public void onBegin() {//录音开始
		demo.toast.setText("VerifyListener onBeginOfSpeech");
		demo.toast.show();
	}
	@Override
	public void onEnd() {//录音结束
		demo.toast.setText("VerifyListener onEndOfSpeech");
		demo.toast.show();
	}
	
	@Override
	public void onData(byte[] buffer){
	}
	
	@Override
	public void onResult(VerifyResult result){//返回结果
		// A null result is ignored, leaving both the toast and the field unchanged.
		if(null != result) {
			demo.toast.setText("VerifyListener  onResults" + result.rawJson);
			demo.toast.show();
			
			demo.setInputText(result.rawJson); 
		}
	}
	
	
	
	@Override
	public void onCancel() {//取消
		demo.toast.setText("VerifyListener onCancel");
		demo.toast.show();
		
	}
	//结束，出错时带错误信息
	@Override
	public void onError(VerifyResult result, SpeechError error) {
		
		// An error takes priority over a result; verifyId changes only when there is no error and
		// a result is present.
		if(error != null) {
			demo.setInputText(error.toString());
		} else if(result != null) {
			demo.verifyId = result.verifyId;
			
			demo.setInputText(result.rawJson);
		}
		demo.toast.setText("VerifyListener onEnd");
		demo.toast.show();
		
	}
	
	SpeechVerifyListener(SpeechApiDemo speechApiDemo) {
		super();
		demo = speechApiDemo;
	}



	final SpeechApiDemo demo;
}
