package com.iflytek.cloud.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Message;

import com.iflytek.cloud.core.util.Logger;
import com.iflytek.cloud.speech.SpeechError;

class PcmPlayThread extends Thread {
	private final PcmPlayer player;
	private AudioTrack track;
	
	PcmPlayThread(PcmPlayer player) {
		this.player = player;
	}
	
	@Override
	public void run() {
		try {
			Logger.debug("start pcm player");
			
			int sampleRate = player.source.getSampleRate();
			int bufSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);

			// The track buffer is twice the minimum size reported for mono 16-bit PCM.
			player.audioTrack = new AudioTrack(
					AudioManager.STREAM_MUSIC,
		            sampleRate,
		            AudioFormat.CHANNEL_CONFIGURATION_MONO,
		            AudioFormat.ENCODING_PCM_16BIT,
		            2 * bufSize,
		            AudioTrack.MODE_STREAM);
			track = player.audioTrack;
			

			// An error code from getMinBufferSize aborts playback through the catch block, which
			// reports message 0.
			if (bufSize == AudioTrack.ERROR_BAD_VALUE || bufSize == AudioTrack.ERROR) {
				throw new Exception();
			}

			Logger.debug("begin pcm player");
			
			//使播放音量与媒体音量的类型保持一致
			AudioManager am = (AudioManager) player.context.getSystemService(Context.AUDIO_SERVICE);
			am.setMode(AudioManager.MODE_NORMAL);
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
			     am.getStreamVolume(AudioManager.STREAM_MUSIC),
			     0);
			
			// start() set PLAYING before this thread ran; a pause or stop made since then is kept.
			player.source.beginPlay();
			
			// Loops until stop() sets STOPED from another thread or a later start() replaces this
			// thread; while PAUSED, it only calls pause() and polls every 50 ms.
			while(player.state != PlayState.STOPED && player.playThread == this) {
				if (player.state != PlayState.PLAYING && player.state != PlayState.BUFFERING) {
					if ( player.state == PlayState.PAUSED) {
						player.audioTrack.pause();
					}
					sleep(50);
					continue;
				}
				
				if (player.source.hasData()) {
					// When data reappears after a stall, state returns to PLAYING and listeners
					// get onPlaying.
					if (player.state == PlayState.BUFFERING) {
						player.state = PlayState.PLAYING;
						// 2: 恢复播放
						Message.obtain(player.handler, 2).sendToTarget();
					}
					
					int totalLen = player.source.getTotalLength();
					AudioFrame frame = player.source.getCurrentFrame();
					
					if (null != frame) {
						// Stored before posting progress so the handler can read the frame
						// position.
						player.position = frame.position;
						// 3: 播放进度
						Message.obtain(player.handler, 3, totalLen, frame.offset).sendToTarget();
					}
					
					if (player.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
						player.audioTrack.play();
					}
					
					player.source.writeTo(player.audioTrack, bufSize);
				} else {
					if (player.source.isOver()) {
						Logger.debug("play over");
						// 4: 播放完成
						Message.obtain(player.handler, 4).sendToTarget();
						break;
					} else {
						// An empty but unfinished source enters BUFFERING once, then polls every
						// 50 ms.
						if (player.state == PlayState.PLAYING) {
							Logger.debug("Play Paused!");
							player.state = PlayState.BUFFERING;
							// 1: 缓冲中
							Message.obtain(player.handler, 1).sendToTarget();
						}
						sleep(50);
					}
				}
			}
			
			track.stop();
		} catch (Exception e) {
			// Any failure is reported to the listener as a single fixed SpeechError.
			e.printStackTrace();
			
			// 0: 播放出错
			Message.obtain(player.handler, 0, new SpeechError(15, 30000)).sendToTarget();
		} finally {
			// Resets to STOPED and frees this thread's track, so start() can be called again; a
			// player already started again is left as it is.
			if (player.playThread == this) {
				player.state = PlayState.STOPED;
				player.audioTrack = null;
			}
			if (null != track) {
				track.release();
			}
		} 
	}
	
}
