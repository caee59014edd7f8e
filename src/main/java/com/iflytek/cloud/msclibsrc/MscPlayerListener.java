/*
 * Playback callbacks for the MscDemo screen's synthesizer player. Every event, including play and
 * buffer progress, replaces the text of MscDemo's shared toast and shows it again.
 */
package com.iflytek.cloud.msclibsrc;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SynthesizerPlayerListener;

 class MscPlayerListener implements SynthesizerPlayerListener
{
	 MscPlayerListener(MscDemo mscDemo)
	 {
		   demo = mscDemo;
	 }

	   public void onPlayBegin()
	   {
		   demo.toast.setText("play begin");
		   demo.toast.show();
	   }

	   public void onPlayPaused()
	   {
		   demo.toast.setText("play paused");
		   demo.toast.show();
	   }

	   public void onPlayResumed()
	   {
		   demo.toast.setText("play resumed");
		   demo.toast.show();
	   }

	   /**
	    * Only the percent is shown; beginPos and endPos are ignored.
	    */
	   public void onPlayPercent(int percent, int beginPos, int endPos)
	   {
		   demo.toast.setText("play process:" + percent);
		   demo.toast.show();
	   }

	   public void onBufferPercent(int percent, int beginPos, int endPos)
	   {
	      demo.toast.setText("buffer process:" + percent);
	      demo.toast.show();
	   }

	   public void onEnd(SpeechError erroinfo)
	   {
		   // A null error marks normal completion, which is reported as "play over".
		   if(erroinfo!=null)
		   {
			   demo.toast.setText("error："+erroinfo.getErrorCode()+","+erroinfo.getErrorDesc());
			   demo.toast.show();
		   }
		   else{
			   demo.toast.setText("play over");
			   demo.toast.show();
		   }
	   }



	final MscDemo demo;
}
