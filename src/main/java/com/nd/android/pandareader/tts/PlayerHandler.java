package com.nd.android.pandareader.tts;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

/**
 * 播放器事件处理器.
 */
final class PlayerHandler extends Handler {
	/** 所属播放器控制类. */
    final OnlineTtsPlayer owner;
    
    /**
     * 构造事件处理器.
     * 
     * @param player
     *            所属播放器控制类
     */
    PlayerHandler(OnlineTtsPlayer player) {
        this.owner = player;
    }
    
    @Override
    public final void handleMessage(final Message msg) {
    	switch (msg.what) {
    	case 1000:
    		if (owner.player != null) {
    			Logger.debug("state: " + owner.player.getState().name());
                if(owner.player.getState().name().equals("BUFFERING")){
                	// Buffering has lasted over 3000 ms since pause was requested; polling stops,
                	// the waiting view is hidden and event 258 is reported instead of pausing.
                	if(System.currentTimeMillis() - owner.bufferStartTime > 3000){
                		owner.bufferStartTime = 0;
                        this.owner.reportEvent(258);
                        ToastHelper.showShort(R.string.player_pause_fail);
                        owner.hideWaiting();
                        return;
                    }
                    // Still buffering within the limit, so check again in 300 ms with the same
                    // message code 1000 that OnlineTtsPlayer.pause sends.
                    this.sendEmptyMessageDelayed(1000, 300);
                }else{
                	// Buffering has ended, so the pause deferred by OnlineTtsPlayer.pause is applied
                	// now.
                	owner.bufferStartTime = 0;
                    owner.player.pause();
                    owner.hideWaiting();
                }
            }
    		break;
    	default:
    		super.handleMessage(msg);
    		break;
    	}
    }
}
