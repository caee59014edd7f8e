package com.iflytek.cloud.player;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.speech.SpeechError;

/**
 * Fields are package-private so PcmPlayThread and PlayerHandler share them.
 */
public class PcmPlayer {
	/**
	 * Pcm音频播放对象
	 */
	AudioTrack audioTrack = null;
	
	/**
	 * 数据源，调用start接口时传入
	 */
	PcmSource source = null;
	
	/**
	 * 上下文，主要是为了可以设置系统AudioService的相关属性。
	 */
	Context context = null;
	
	volatile PcmPlayThread playThread = null;
	
	/**
	 * 监听器
	 */
	PlayerListener listener = null;
	
	/**
	 * 状态位
	 */
	volatile PlayState state = PlayState.STOPED;
	
	/**
	 * 记录播放位置。
	 */
	int position = 0;
	
	/**
	 *消息处理对象。
	 */
	Handler handler = new PlayerHandler(this, Looper.getMainLooper());
	
	/**
	 * 初始化播放器
	 * @param contextIn App的运行上下文对象
	 */
	public PcmPlayer(Context contextIn) {
		this.context = contextIn;
	}
	
	/**
	 * 获取当前播放状态
	 * 
	 * @return 当前状态
	 * @see com.iflytek.cloud.player.PlayState
	 */
	public PlayState getState() {
		return this.state;
	}
	
	/**
	 * 开始播放。
	 * 
	 * @param sourceIn 播放数据源。
	 * @param listenerIn 播放事件监听。
	 * @see com.iflytek.cloud.player.PcmSource
	 */
	public boolean start(final PcmSource sourceIn, final PlayerListener listenerIn) {
		boolean bReturn = false;
		
		if (this.state != PlayState.STOPED) {
			bReturn = false;
		} else {			
			this.source = sourceIn;
			this.listener = listenerIn;
			// Set before the thread starts, so a second start() returns false even before playback
			// begins.
			this.state = PlayState.PLAYING;
			
			playThread = new PcmPlayThread(this);
			playThread.start();
			
			bReturn = true;
		}
		
		return bReturn;
	}
	
	/**
	 * Plays synthesized audio, passing progress, the end and errors on to a PcmPlayerListener;
	 * the progress is how far into the text the frame being played begins.
	 */
	public boolean play(final PcmBuffer buffer, final PcmPlayerListener pcmListener) {
		return start(buffer, new PlayerListener() {
			@Override
			public void onBuffering() {
			}

			@Override
			public void onPlaying() {
			}

			@Override
			public void onProgress(int totalLength, int percent, int textPosition) {
				pcmListener.onPlayPercent(percent, textPosition, textPosition);
			}

			@Override
			public void onComplete() {
				pcmListener.onPlaybackEnd();
			}

			@Override
			public void onError(SpeechError error) {
				pcmListener.onError(error);
			}
		});
	}

	/**
	 * 暂停播放。
	 */
	public boolean pause() {
		boolean bReturn = false;
		
		// Only PLAYING can be paused; a call during BUFFERING returns false.
		if (this.state == PlayState.PLAYING) {
			this.state = PlayState.PAUSED;
			bReturn = true;
		}
		
		return bReturn;
	}
	
	/**
	 * 恢复播放。
	 */
	public boolean resume() {
		boolean bReturn = false;
		
		if (this.state == PlayState.PAUSED) {
			this.state = PlayState.PLAYING;
			bReturn = true;
		}
		
		return bReturn;
	}
	
	/**
	 * 停止播放。
	 */
	public void stop() {
		// Only sets the flag; the thread stops and releases the track on its next loop check. No
		// onComplete follows, so the listener stays set.
		this.state = PlayState.STOPED;
	}
}
