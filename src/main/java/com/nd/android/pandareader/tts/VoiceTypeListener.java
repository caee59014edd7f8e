/*
 * Maps the voice radio buttons to voice numbers 0 to 3 on the current player.
 */
package com.nd.android.pandareader.tts;

import android.widget.RadioGroup;

import com.nd.android.wscc.R;

/**
 * 朗读发音方式（音色）选择事件
 */
final class VoiceTypeListener implements RadioGroup.OnCheckedChangeListener {
    final ListenModeManager manager;

    VoiceTypeListener(ListenModeManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any state but 0 (stopped), including the initial 3, first stops playback and sets the
        // play button to 0.
        if (manager.currentPlayer.getPlayState() != 0) {
            manager.stopPlayback(false, true);
            manager.updatePlayButton(0);
        }

        // Other ids leave the voice as it is; TtsPlayer and XunFeiPlayer both leave setVoice
        // empty.
        switch (checkedId) {
        case R.id.RadioButtonGirl:
            manager.currentPlayer.setVoice(0);
            break;
        case R.id.RadioButtonBoy:
            manager.currentPlayer.setVoice(1);
            break;
        case R.id.RadioButtonGD:
            manager.currentPlayer.setVoice(2);
            break;
        case R.id.RadioButtonSC:
            manager.currentPlayer.setVoice(3);
            break;
        default:
            break;
        }
    }
}
