package com.iflytek.cloud.speech;

import android.content.Context;

import com.iflytek.cloud.core.module.SpeechModule;
import com.iflytek.cloud.core.tts.TtsEngine;
import com.iflytek.cloud.core.tts.TtsSession;

import java.io.UnsupportedEncodingException;

/**
 * 语音合成类实体。</p>
 * 
 * 将输入的文本合成为音频数据，并以回调形式返回。</p>
 * 
 */
public class SynthesizerManager extends SpeechModule {

	private static SynthesizerManager instance= null;
	
	private SynthesizerManager(Context context, String appid) {
		super(context, appid);
	}
	
	/**
	 * 获得语音合成实体类的实例。</p>
	 * 
	 * @param context
	 * 				应用的上下文。
	 * @param appid
	 * 				应用的appid。
	 * @return 合成实体类的实例。
	 */
	public static SynthesizerManager createInstance(Context context, String appid) {
		if(instance == null)
		{
			instance = new SynthesizerManager(context,appid);
		}
		return instance;
	}
	
	/**
	 * 获得语音合成实体类的实例。</p>
	 * 
	 * @return 合成实体类的实例。
	 */
	public static SynthesizerManager getInstance() {
		return instance;
	}
	
	/**
	 * 取得当前会话使用的流量统计。
	 * 
	 * @param current
	 *            true:当前会话的流量；false:累计的流量。
	 * @return 流量
	 */
	public int getDownflowBytes(boolean current) {
		// true reads the engine's counter for this session; false reads the static total in
		// TtsSession.
		return current ? TtsEngine
				.getFlowBytes("downflow") : TtsSession.downflowBytes;
	}
	
    /**
     * 设置合成时用的音调。</br>
     * <p>
     * @param pitch
     *            合成时用的音调。
     */
	public void setPitch(int pitch) {
		SpeechConfig.setPitch(pitch);
	}
	
	/** 
	 * 设置合成采样率。</br>
	 */
	public void setSampleRate(SpeechConfig.RATE sampleRate){
		SpeechConfig.setSampleRate(sampleRate);
	}
	
	/**
	 * 设置合成的语音发音人。
	 * @param voicename  发音人
	 */
	public void setVoiceName(String voicename){
		SpeechConfig.setVoiceName(voicename);
	}
	
	/**
	 * 使用合成参数开始合成文本。
	 * 
	 * @param text
	 * 			待合成文本内容。
	 * @param params
	 * 			合成参数。
	 * @param listener
	 * 			合成监听器PlayerEventListener。
	 * @return 是否成功开始合成。
	 * @see SpeechError
	 */
	public synchronized boolean playText(String text, String params, PlayerEventListener listener)
	{
		// Wraps the listener so every callback, including the error below, is posted to the main
		// thread.
		ManagerListenerAdapter speechListener = new ManagerListenerAdapter(this, listener);
		if (!isAvaible()) {
			speechListener.onError(new SpeechError(19, 30000));
			return false;
		}
		
		// Replaces any previous session; playText is synchronized so two starts do not race on
		// this field.
		session  = new TtsSession(context);
		
		((TtsSession)session).start(text,params,speechListener);
		
		// The result reflects engine state after start, not whether any audio was produced.
		return TtsEngine.isActive();
	}
	
	/**
	 * 设置背景音乐。
	 * @param bkSound 背景音乐的路径。
	 */
	public void setBackgroundSound(String bkSound){
		SpeechConfig.setBackgroundSound(bkSound);
	}
	
	/**
	 * 获得合成中上行流量统计
	 * @param current 是否获取当前会话流量统计
	 * @return 若current为true返回当前会话流量统计，否则返回累加值。
	 */
	public int getUpflowBytes(boolean current) {
		return current ? TtsEngine
				.getFlowBytes("upflow") : TtsSession.upflowBytes;
	}
	
    /**</p>
     * 设置合成语速。</p>
     * 
     * @param speed
     *            合成语速。
     */
	public void setSpeed(int speed) {
		SpeechConfig.setSpeed(speed);
	}
	
    /**
     * 设置合成时用的音量。</br>
     * <p>
     * @param volume
     *            合成时用的音量。
     */
	public void setVolume(int volume) {
		SpeechConfig.setVolume(volume);
	}
	
	@Override
	protected void initialize() throws SpeechError, UnsupportedEncodingException {
		
		// The engine is set up before the base initialize.
		TtsEngine.initialize(context, appId);
		
		super.initialize();
	}


	@Override
	protected boolean destroy() {
		boolean ret = true;

		// Without an instance nothing is destroyed and true is returned.
		if(instance != null)
		{
			ret = TtsEngine.destroy();
			
			// The singleton is cleared only if engine teardown succeeds.
			if(ret)
				instance = null;
		}
		return ret;
	}
}
