package com.iflytek.cloud.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.cloud.speech.SpeechError;

/**
 * 回调消息处理类。
 *
 */
class PlayerHandler extends Handler {
	private final PcmPlayer player;
	
	PlayerHandler(PcmPlayer player, Looper looper) {
		super(looper);
		
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes match those posted by PcmPlayThread: 0 error, 1 buffering, 2 resumed, 3 progress,
		// 4 complete.
		switch(msg.what) {
		case 1: // 缓冲中
			if (player.listener != null) {
				player.listener.onBuffering();
			}
			break;
		case 2: // 恢复播放
			if (player.listener != null) {
				player.listener.onPlaying();
			}
			break;
		case 3: // 播放进度
			if (player.listener != null) {
				// The arguments are total length and frame offset, followed by the last stored
				// frame position.
				player.listener.onProgress(msg.arg1, msg.arg2, player.position);
			}
			break;
		case 4: // 播放完成
			if (player.listener != null) {
				player.listener.onComplete();
				// Clearing the listener stops callbacks for any later messages from this run.
				player.listener = null;
			}
			break;
		case 0: // 播放出错
			if (player.listener != null) {
				
				SpeechError error = (SpeechError) msg.obj;
				player.listener.onError(error);
				player.listener = null;
			}
			break;
		}
		
	}
}
