package com.iflytek.cloud.msclibsrc;

import com.iflytek.cloud.speech.SpeechError;

/**
 * 声纹识别监听器。
 */
class SpeechVerifyListener implements com.iflytek.cloud.speech.b
{
	@Override
	public void a() {//录音开始
		demo.toast.setText("VerifyListener onBeginOfSpeech");
		demo.toast.show();
	}
	@Override
	public void b() {//录音结束
		demo.toast.setText("VerifyListener onEndOfSpeech");
		demo.toast.show();
	}
	
	/**
	 * Audio buffers are ignored.
	 */
	@Override
	public void a(byte[] buffer){
	}
	
	@Override
	public void a(com.iflytek.cloud.speech.i result){//返回结果
		// A null result is ignored.
		if(null != result) {
			demo.toast.setText("VerifyListener  onResults" + result.h);
			demo.toast.show();
			
			demo.setInputText(result.h); 
		}
	}
	
	
	
	@Override
	public void c() {//取消
		demo.toast.setText("VerifyListener onCancel");
		demo.toast.show();
		
	}
	//结束，出错时带错误信息
	@Override
	public void a(com.iflytek.cloud.speech.i result, SpeechError error) {
		
		// verifyId is stored only when there is no error and a result arrived; onClick later
		// passes it to voiceprintManager.b. The end toast shows in every case.
		if(error != null) {
			demo.setInputText(error.toString());
		} else if(result != null) {
			demo.verifyId = result.d;
			
			demo.setInputText(result.h);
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
