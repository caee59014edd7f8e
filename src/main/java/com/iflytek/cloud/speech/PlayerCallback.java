/*
 * Forwards PcmPlayer events to the SynthesizerPlayer's current listener and checks it for null
 * each time, because playText replaces it. On an error it also stops playback and cancels
 * synthesis, and a normal finish is reported as onEnd with null.
 */
package com.iflytek.cloud.speech;

import com.iflytek.cloud.player.PcmPlayerListener;

/**
 * 合成播放器的播放事件回调。</br>
 * 
 * 在播放过程中暂停、恢复、进度变化、出错或播放完毕时回调，并转发给SynthesizerPlayerListener。 
 */
class PlayerCallback implements PcmPlayerListener {

	final SynthesizerPlayer player;

	PlayerCallback(SynthesizerPlayer synthesizerPlayer) {
		player = synthesizerPlayer;
	}

	/**
	 * 播放暂停回调时触发。</br>
	 */
	@Override
	public void onPlayPaused()
	{
		if (player.listener != null)
		{
			player.listener.onPlayPaused();
		}
	}

	/**
	 * 播放状态恢复时触发。</br>
	 */
	@Override
	public void onPlayResumed()
	{
		if (player.listener != null)
		{
			player.listener.onPlayResumed();
		}
	}

	/**
	 * 播放进度回调。</br>
	 * @param percent  播放进度。
	 * @param beginPos  音频文本的播放起始位置。
	 * @param endPos  音频文本的播放结束位置。
	 */
	@Override
	public void onPlayPercent(int percent, int beginPos, int endPos)
	{
		if (player.listener != null)
		{
			player.listener.onPlayPercent(percent, beginPos, endPos);
		}
	}

	/**
	 * 播放出错时触发。</br>
	 * @param  error 异常信息。
	 */
	@Override
	public void onError(SpeechError error) 
	{
		// Playback is stopped and synthesis cancelled only when a listener is set; without one,
		// the error has no effect here.
		if (player.listener != null){
			player.listener.onEnd(error);
			
			if (player.playback != null) {
				player.playback.stop();
			}
			
			if (player.manager != null) {
				player.manager.cancel();
			}
		}
		
	}
	
	/**
	 * 播放完毕回调。</br>
	 */
	@Override
	public void onPlaybackEnd() {
		if (player.listener != null)
		{
			player.listener.onEnd(null);
		}
	}

}
