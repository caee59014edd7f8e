/*
 * Reads the current text aloud through the cloud SynthesizerPlayer, using the base class's speed
 * and a voice index kept in shared preferences. start registers the call receiver, sets volume,
 * speed and voice, then plays textSource's text. pause and resume move playState between 2 and 1
 * and drop or restore the receiver. A pause asked for while the synthesizer is buffering is put
 * off, and PlayerHandler polls until buffering ends or times out.
 */
package com.nd.android.pandareader.tts;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.iflytek.cloud.speech.SynthesizerPlayer;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

public final class OnlineTtsPlayer extends SpeedPlayer {
    
    SynthesizerPlayer player = null;
    
    /**
     * 音色名称
     */
    private String[][] voiceNames = null ;
    
    /**
     * Time the put-off pause began. PlayerHandler measures it against 3000 ms and sets it back to
     * 0 when the pause is applied or abandoned.
     */
    long bufferStartTime = 0L;
    
    /**
     * 广播接收器是否已被注册
     */
    private boolean receiverRegistered = false;
    /**
     * 播放器处理器
     */
    private Handler handler = new PlayerHandler(this);
    /**
     * 呼叫状态广播接收器.
     */
    private BroadcastReceiver callReceiver = new CallStateReceiver(this);
    
    /**
     * Read from the same "setting" preferences and key that PlayerPrefs.setPlayerIndex writes. It
     * indexes both rows of voiceNames.
     */
    private int playerIndex = ApplicationInit.appContext.getSharedPreferences("setting", 0).getInt(PlayerPrefs.PLAYER_INDEX, 0);
    
    public OnlineTtsPlayer(BaseActivity parentActivity){
    	super(parentActivity);
        
        // Row 0 holds names from player_name_list and row 1 the values passed to setVoiceName.
        // Both are indexed by playerIndex, so the two arrays need equal length.
        this.voiceNames = new String[2][] ;
        this.voiceNames[0] = ApplicationInit.appContext.getResources().getStringArray(R.array.player_name_list) ;
        this.voiceNames[1] = ApplicationInit.appContext.getResources().getStringArray(R.array.player_name_list_param) ;
        
		player = SynthesizerPlayer.createSynthesizerPlayer(ApplicationInit.appContext, "appid=YOUR_IFLYTEK_APP_ID");
    }

	@Override
	public void prepare() {
	}

	@Override
	public void setVoice(int index) {
		PlayerPrefs.setPlayerIndex(index);
		playerIndex = index;
	}

	@Override
	public int getType() {
		return playerIndex;
	}

	@Override
	public void release() {
		// The released flag turns a second call into a no-op, so Destory runs once.
		if (!this.released) {
    		player.Destory();
            if (receiverRegistered) {
            	this.unregisterReceiver(this.callReceiver);
                receiverRegistered = false;
            }
            this.released = true;
		}
	}

	@Override
	public void start() {
        registerCallReceiver();
        
        this.playState = 1;
        this.player.setVolume(100);
        this.player.setSpeed(getSpeed());
        this.player.setVoiceName(this.voiceNames[1][playerIndex]);
        Logger.info("voiceName :" + this.voiceNames[1][playerIndex]);
        Logger.info("voiceNameIndex : " + playerIndex);
        // Indexes 0 and 1 use one engine parameter string, and every higher index uses the other.
        if(this.playerIndex >= 2){
        	Logger.info("param :ent=vivi21,bft=5");
            this.player.playText(this.textSource.text.toString(), "ent=vivi21,bft=5", this.playerListener);
        }else{
        	Logger.info("ent=intp65,bft=5");
            this.player.playText(this.textSource.text.toString(), "ent=intp65,bft=5", this.playerListener);
        }
	}

	@Override
	public void pause() {
        this.playState = 2;
        // The state is compared by enum name. While buffering, pause is not called here; message
        // 1000 makes PlayerHandler recheck every 300 ms.
        if (this.player.getState().name().equals("BUFFERING")){
        	bufferStartTime = System.currentTimeMillis();
            this.showWaiting(0);
            if (handler != null){
            	handler.sendEmptyMessageDelayed(1000, 300);
            }
        }else{
        	this.player.pause();
        }
        if (this.receiverRegistered){
        	this.unregisterReceiver(this.callReceiver);
            this.receiverRegistered = false;
        }
	}

	@Override
	public void resume() {
		this.playState = 1;
		registerCallReceiver();
		this.player.resume();
	}

	private void registerCallReceiver() {
        // The call receiver is registered by start and resume and removed again by pause or
        // release, so receiverRegistered keeps registerReceiver and unregisterReceiver paired.
        if (!receiverRegistered) {
            //Phone call listener
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            intentFilter.setPriority(1000);
            this.registerReceiver(callReceiver, intentFilter);
            receiverRegistered = true;
        }
	}

	@Override
	public void stop() {
		this.playState = 0;
		// Clears the collected text so the next start plays only newly appended segments, then
		// cancels synthesis.
		if (this.textSource != null) this.textSource.reset();
		if (this.player != null) this.player.cancel();
	}

	@Override
	public boolean  isAvailable() {
		return true;
	}

}
