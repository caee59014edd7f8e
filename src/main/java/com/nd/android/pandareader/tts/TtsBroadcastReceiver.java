/*
 * Turns broadcasts from the external speech service into player actions. For the pandareader
 * action, the "type" extra picks the branch. One value forwards onPlayBegin. Another either ends
 * playback or moves offset past endOffset and calls start for the next range. Two more report
 * event 514 and pause, but only while the player is neither stopped nor initial. The action d.f
 * calls handleError.
 */
package com.nd.android.pandareader.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TtsBroadcastReceiver extends BroadcastReceiver {
    final TtsPlayer player;

    TtsBroadcastReceiver(TtsPlayer player) {
        this.player = player;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.nd.android.pandareader")) {
            String type = intent.getExtras().getString("type");
            if (type.equals(com.snda.tts.service.d.a)) {
                if (player.playerListener != null) {
                    player.playerListener.onPlayBegin();
                }
            } else if (type.equals(com.snda.tts.service.d.b)) {
                // Example: for text of length 100, endOffset 99 or more ends playback and zeroes
                // both offsets, while endOffset 50 sets offset to 52 and starts again.
                if (player.endOffset >= player.textSource.text.toString().length() - 1) {
                    player.offset = 0;
                    player.endOffset = 0;
                    player.playerListener.onEnd(null);
                } else {
                    player.offset = player.endOffset + 2;
                    player.start();
                }
            } else if ((player.playState != 0) && (player.playState != 3)
                    && (type.equals(com.snda.tts.service.d.d) || type.equals(com.snda.tts.service.d.c))) {
                if (type.equals(com.snda.tts.service.d.d) || type.equals(com.snda.tts.service.d.c)) {
                    player.reportEvent(514);
                }

                player.pause();
            }
        } else if (intent.getAction().equals(com.snda.tts.service.d.f)) {
            player.handleError();
        }
    }
}
