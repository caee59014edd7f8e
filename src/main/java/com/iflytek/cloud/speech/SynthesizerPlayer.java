/*
 * Plays speech while it is still being synthesized. The single instance holds package-visible
 * state (playback, session buffer, listener, textBlockTime, started) that PcmDataListener and
 * PlayerCallback read and change. playText resets that state and hands pcmListener to
 * SynthesizerManager. Synthesized chunks fill the PcmBuffer until PcmDataListener starts the
 * PcmPlayer, and player events then return through playerCallback. pause, resume, replay and
 * getState act only after a playText has created both playback and session.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

import com.iflytek.cloud.core.util.PerfLogger;
import com.iflytek.cloud.param.HashParam;
import com.iflytek.cloud.param.ParamConstants;
import com.iflytek.cloud.player.PcmBuffer;
import com.iflytek.cloud.player.PcmPlayer;
import com.iflytek.cloud.player.PcmPlayerListener;
import com.iflytek.cloud.player.PlayState;

/**
 * 语音合成后播放类。</br>
 * 
 * 语音合成后进行播放。</br>
 * 
 * 此类为单例，通过createSynthesizerPlayer获取实例。</br>
 */
public class SynthesizerPlayer {
	
	Context appContext = null;
	SynthesizerManager manager = null;
	PcmPlayer playback = null;
	PcmBuffer session = null;
	SynthesizerPlayerListener listener = null;
	int textBlockTime = 0;
	boolean started = false;
	private static SynthesizerPlayer instance = null;
	
	private SynthesizerPlayer(Context context, String appid){
		// Storing the application context keeps this long-lived singleton from referencing a
		// shorter-lived context passed in by a caller.
		appContext = context.getApplicationContext();
		manager = SynthesizerManager.createInstance(appContext, appid);
	}
	
	/**
	 * 取得合成播放类的实例。</p>
	 * 
	 * @param context
	 * 				应用的上下文。
	 * @param appid
	 * 				应用的appid。
	 * @return 合成播放类的实例。
	 */
	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String appid)
	{
		// Context and appid are used only on the first call; later calls return the existing
		// instance unchanged.
		if(instance == null){
			instance = new SynthesizerPlayer(context,appid);
			
		}
		return instance;
	}
	
	/**
	 * 获得语音合成播放类的实例。</p>
	 * 
	 * @return 语音合成播放类的实例。
	 */
	public static SynthesizerPlayer getSynthesizerPlayer(){
		return instance;
	}	
	
	/**
	 * 释放语音合成播放器的资源，在不需要使用的时候调用。</br>
	 * @return 是否释放成功。
	 */
	public boolean Destory()
	{
			// Cancelling first stops synthesis, playback and buffering before the manager is
			// released. instance is cleared only when the manager reports success, so after a
			// failed release getSynthesizerPlayer still returns this player.
			cancel();
			boolean ret = manager.Destory();
			if (ret) {
				instance = null;
			}
			return ret;
	}
	
    /**
	 * 销毁语音播放器，释放资源。</br>
     * <p>
     * @param force
     *          销毁方式参数。
     *          
     * @return 是否销毁成功。
	 */
	public boolean Destory(int force) {
		cancel();
		boolean ret = manager.Destory(force);
		if (ret) {
			instance = null;
		}
		return ret;
	}

	/**
	 * 取消语音合成播放和合成操作。
	 */
	public void cancel() {
		
		// Each part is checked for null because cancel can run before any playText has created it.
		if (manager != null) {
			manager.cancel();
		}

		if (playback != null) {
			playback.stop();
		}

		if (session != null) {
			session.release();
		}
	}

	/**
	 * 取得当前会话使用的流量统计。
	 * 
	 * @param current
	 *            true:当前会话的流量；false:累计的流量。
	 * @return 流量
	 */

	public int getDownflowBytes(boolean current) {
		return manager.getDownflowBytes(current);
	}

	/**
	 * 获得播放的状态。
	 * 
	 * @return 播放状态。
	 */
	public PlayState getState() {
		if (session == null || playback == null) {
			return PlayState.STOPED;
		}
		return playback.getState();
	}

	/**
	 * 取得当前会话使用的流量统计。
	 * 
	 * @param current
	 *            true:当前会话的流量；false:累计的流量。
	 * @return 流量
	 */
	public int getUpflowBytes(boolean current) {
		return manager.getUpflowBytes(current);
	}

	/**
	 * 暂停播放。
	 */
	public void pause() {
		if (session == null || playback == null) {
			return;
		}
		playback.pause();
	}
	
	/**
	 * 根据指定的参数播放文本。</p> 
	 * 合成过程中已经合成好的数据会被缓存，缓存足够后开始播放，</br>
	 * 通过此种方式可以实现边合成边播放功能。</br>
	 * 播放过程中出错或停止合成时以回调的形式知会。</p>
	 * 
	 * @param text
	 * 			待合成文本内容。
	 * @param params
	 * 			合成参数。
	 * @param listener
	 * 			合成播放监听器 SynthesizerPlayerListener。
	 * @see SpeechError
	 */
	public void playText(String text, String params,
			SynthesizerPlayerListener listener) {
		
		// A rejection goes through the same path as a normal error: the SpeechError is posted to
		// the main looper and reaches the caller's listener as onEnd, while this.listener and the
		// running session stay untouched.
		if (!manager.isAvaible()){
			PlayerEventListener nlistener = new PlayerListenerAdapter(this,listener);
			
			new ManagerListenerAdapter(manager,nlistener).onError(new SpeechError(19, 30000));
			return;
		}
		
		// A new request is refused while the previous playback is in any state other than STOPED.
		if(playback != null && playback.getState() != PlayState.STOPED)
		{
			PlayerEventListener nlistener = new PlayerListenerAdapter(this,listener);
			
			new ManagerListenerAdapter(manager,nlistener).onError(new SpeechError(19, 30000));
			return;
		}
		
		this.listener = listener;

		playback = new PcmPlayer(appContext);

		//取TTS会话相关参数
		HashParam config = new HashParam(params,
				ParamConstants.SEPARATORS);
		String tapid = config.getString("tap");
		
		// The buffer takes the sample rate configured at this moment and the optional "tap"
		// parameter.
		session = new PcmBuffer(appContext, SpeechConfig.getSampleRate(), false,tapid);

		session.setText(text);

		// tbt is the threshold that PcmDataListener passes to session.readyToPlay before starting
		// playback; when the parameter is absent it is 0.
		textBlockTime = config.getInt("tbt",
				0);

		started = false;

		PerfLogger.begin();
		PerfLogger.mark("Tts session begin",true);
		
		manager.playText(text, params, pcmListener);
	}

	/**
	 * 重新读取合成数据，再次播放。
	 */
	public void replay() {
		if (session == null || playback == null) {
			return;
		}

		// Hands the existing buffer to the player again, so no new synthesis request is made.
		playback.play(session, playerCallback);
	}
	
	/**
	 * 继续播放。
	 */
	public void resume() {
		if (session == null || playback == null) {
			return;
		}

		playback.resume();
	}
	
	/**
	 * 设置背景音乐。
	 * @param bkSound 背景音乐的路径。
	 */
	public void setBackgroundSound(String bkSound){
		manager.setBackgroundSound(bkSound);
	}
	
	/**
	 * 设置合成的语音发音人。
	 * @param voicename  发音人
	 */
	public void setVoiceName(String voicename){
		manager.setVoiceName(voicename);
	}
	

	
    /**
     * 设置合成时用的音调。</br>
     * <p>
     * @param pitch
     *            合成时用的音调。
     */
	public void setPitch(int pitch) {
		manager.setPitch(pitch);
	}
	
	/** 
	 * 设置合成采样率。</br>
	 */
	public void setSampleRate(SpeechConfig.RATE sampleRate){
		manager.setSampleRate(sampleRate);
	}
	
    /**</p>
     * 设置合成语速。</p>
     * 
     * @param speed
     *            合成语速。
     */
	public void setSpeed(int speed) {
		manager.setSpeed(speed);
	}
	
    /**
     * 设置合成时用的音量。</br>
     * <p>
     * @param volume
     *            合成时用的音量。
     */
	public void setVolume(int volume) {
		manager.setVolume(volume);
	}

	
	//每次播放一段合成的PCM数据，回调本处，保存数据，如果可以，开始播放
	private PlayerEventListener pcmListener = new PcmDataListener(this);
	


	/**
	 * Like pcmListener, this is created during field initialization, before the constructor body
	 * runs, so both callbacks exist as soon as the instance does.
	 */
	PcmPlayerListener playerCallback = new PlayerCallback(this);
	

	
}
