/*
 * Listens for phone broadcasts and makes the owning OnlineTtsPlayer report error code 514 when a
 * call begins. The player's start and resume register this receiver, and its pause and release
 * remove it, so calls are noticed only between those points.
 */
package com.nd.android.pandareader.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nd.android.pandareaderlib.log.Logger;

/**
 * 通话状态监听器.<br>
 * 在来电响铃或拨出电话时，向所属播放器报告中断.
 */
final class CallStateReceiver extends BroadcastReceiver {
    
    /**
     * 所属播放器控制对象.
     */
    final OnlineTtsPlayer owner;
    
    /**
     * 构造广播接收器.
     * 
     * @param player
     *            所属播放器控制类
     */
    CallStateReceiver(OnlineTtsPlayer player) {
        this.owner = player;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        Logger.debug("Intent Action: " + action);
        
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                //电话状态
                TelephonyManager telMgr = 
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                
                // The call state comes from TelephonyManager, not from the intent extras. Only the
                // ringing state reports; every other state is ignored.
                switch (telMgr.getCallState()) {
                // 1. 电话正在响铃
                case TelephonyManager.CALL_STATE_RINGING: 
                    this.owner.reportError(514);
                    break;
                default:
                	break;
                }
            } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                // An outgoing call reports only when the dialed number is non-empty and playState
                // is 1, the value that start and resume set.
                if (!TextUtils.isEmpty(number) && this.owner.playState == 1) {
                    this.owner.reportError(514);
                }
            }
        }
    }
}
