/*
 * Finishes XunFeiPlayer.start once the synthesizer reports its init result, always hiding the
 * waiting dialog first. Code 0 begins speaking. Any other code logs, shows a toast, destroys and
 * clears the synthesizer so the next start creates a new one, and reports error 770.
 */
package com.nd.android.pandareader.tts;

import android.util.Log;

import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.wscc.R;

final class XunFeiInitListener implements InitListener {
    final XunFeiPlayer player;

    XunFeiInitListener(XunFeiPlayer player) {
        this.player = player;
    }

    public final void onInit(ISpeechModule synthesizer, int rc) {
        // 关闭等待窗口
        player.hideWaiting();
        if (rc == 0) {
            /* 初始化成功，开始合成 */
            player.startSpeaking();
        } else {
            /* 初始化失败，释放合成对象并报告错误 */
            String error = "init speak error : " + rc;
            Log.e(XunFeiPlayer.TAG, error);
            ToastHelper.showShort(R.string.error_iflytek_init);
            if (player.synthesizer != null) {
                player.synthesizer.destory();
                player.synthesizer = null;
            }

            player.reportError(770);
        }
    }
}
