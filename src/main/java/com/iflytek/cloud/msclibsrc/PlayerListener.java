/*
 * Playback callbacks for SpeechApiDemo's synthesis button. Play and buffer progress percentages go
 * to the shared toast, while begin, pause and resume are ignored.
 */
package com.iflytek.cloud.msclibsrc;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SynthesizerPlayerListener;

class PlayerListener implements SynthesizerPlayerListener
{
		 public void onPlayBegin(){
	    }//开始播放
	    
	    public void onPlayPaused(){
	    }

	    public void onPlayResumed(){
	    }
	    
	    public void onPlayPercent(int percent,int beginPos,int endPos){
	    	demo.toast.setText("播放进度:" + percent);
			demo.toast.show();
	    }
	    
	   public void onBufferPercent(int percent,int beginPos,int endPos){		   
		   demo.toast.setText("缓冲进度:" + percent);
		   demo.toast.show();
	   }
	    
	   /**
	    * Normal completion shows nothing; only an error produces a toast.
	    */
	   public void onEnd(SpeechError error){
		   if(error != null) {
			   demo.toast.setText(error.toString());
			   demo.toast.show();
		   }
	   }

	PlayerListener(SpeechApiDemo speechApiDemo) {
			super();
			demo = speechApiDemo;
		}

	final SpeechApiDemo demo;
}
