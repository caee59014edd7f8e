/*
 * Every message, whatever its content, makes the player recompute and report its progress;
 * TtsPlayer posts these as delayed messages.
 */
package com.nd.android.pandareader.tts;

import android.os.Handler;
import android.os.Message;

final class TtsProgressHandler extends Handler {
    final TtsPlayer player;

    TtsProgressHandler(TtsPlayer player) {
        this.player = player;
    }

    @Override
    public final void handleMessage(Message msg) {
        player.updateProgress();
    }
}
