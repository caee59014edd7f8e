package com.iflytek.cloud.speech;

import java.util.ArrayList;

/**
 * 语音合成过程事件回调接口。</br>
 * 
 * 在合成过程中开始、收到合成数据、出错或结束时本接口回调。 
 */
public interface PlayerEventListener {
	/**
	 * 开始时回调本接口。</br>
	 * 
	 */
    public void onStart();
    
    /**
     * 错误回调，通知错误信息。
     */
    public void onError(SpeechError error);
    
    /**
     * 收到合成数据时回调。</br>
     * 
     * @param percent
     *            当前缓冲的百分比。
     *           
     */
    public void onBufferReceived(ArrayList<byte[]> buffer, int percent,
			int beginpos, int endpos);
    
    /**
     * 结束时回调。</br>
     */
    public void onStop();

}
