/*
 * Handles the play button: with the black screen on it only unlocks the screen; otherwise it acts
 * on the current player's state and then locks the screen.
 */
package com.nd.android.pandareader.tts;

import android.view.View;

/**
 * 朗读控制面板上播放按钮点击事件
 */
final class PlayClickListener implements View.OnClickListener {
    final ListenModeManager manager;

    PlayClickListener(ListenModeManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        if (manager.blackScreen) {
            manager.unlockScreen();
        } else {
            if (manager.currentPlayer != null) {
                // Playing (1) leaves playback alone, paused (2) calls pausePlayback, and stopped
                // (0) or initial (3) calls startListen.
                if (manager.currentPlayer.getPlayState() != 1) {
                    if (manager.currentPlayer.getPlayState() != 2) {
                        manager.startListen(true, false);
                    } else {
                        manager.pausePlayback();
                    }
                }
            }

            manager.lockScreen();
        }
    }
}
