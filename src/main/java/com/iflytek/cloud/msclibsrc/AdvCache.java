/*
 * Receives recognizer events for an MscDemo screen. Start, volume, end, cancel and error events
 * each replace the text of MscDemo's single shared toast and show it again, so rapid volume
 * updates overwrite one another instead of queuing. Recognized text is appended to the demo_text
 * field.
 */
package com.iflytek.cloud.msclibsrc;

import android.widget.EditText;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.RecognizerListener;
import com.nd.android.wscc.R;

import java.util.ArrayList;

/**
 * Recognition callbacks for MscDemo. Status goes to its shared toast and text goes to its
 * demo_text EditText.
 */
class AdvCache implements RecognizerListener
{
	   AdvCache(MscDemo mscDemo)
	   {
		   demo = mscDemo;
	   }

	   // 录音开始
	   @Override
	   public void onBeginOfSpeech()
	   {
		   demo.toast.setText("record begin");
		   demo.toast.show();
	   }

	   // 音量变化
	   @Override
	   public void onVolumeChanged(int volume)
	   {
		   demo.toast.setText("volume value:" + volume);
		   demo.toast.show();
	   }

	   // 识别结束，出错时带错误信息
	   @Override
	   public void onError(SpeechError erroinfo)
	   {
		   // A null error means recognition finished normally, so this one callback reports both
		   // success and failure.
		   if(erroinfo!=null)
		   {
			   demo.toast.setText("error："+erroinfo.getErrorCode()+","+erroinfo.getErrorDesc());
			   demo.toast.show();
		   }
		   else
		   {
			   demo.toast.setText("recognize over");
			   demo.toast.show();
		   }
	   }

	   // 识别结果
	   @Override
	   public void onResult(ArrayList<RecognizerResult> results, boolean islast)
	   {
		   String text="";
		   // Joins the text of every result in the batch in list order; an empty list appends
		   // nothing.
		   for(int i=0;i<results.size();i++){
			   RecognizerResult _result = results.get(i);
			   text += _result.text;
		   }
		   EditText et = ((EditText) demo.findViewById(R.id.demo_text));
		   // The text is appended rather than replaced, so successive batches accumulate. Moving
		   // the selection to the end keeps the cursor after the newest text.
		   et.setText(et.getText() + text);
		   et.setSelection(et.getText().length());
	   }

	   // 录音结束
	   @Override
	   public void onEndOfSpeech()
	   {
		   demo.toast.setText("record stoped");
		   demo.toast.show();
	   }

	   // 用户取消
	   @Override
	   public void onCancel()
	   {
		   demo.toast.setText("recognizer canceled by user");
		   demo.toast.show();
	   }


	
	   final MscDemo demo;
}
