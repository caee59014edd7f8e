/*
 * Drives the play button from the current player's state: states 0 and 3 start listening, state 1
 * pauses through pauseListen, and state 2 resumes the player unless the audio check holds, in
 * which case the panel is stopped instead.
 */
package com.nd.android.pandareader.tts;

import android.media.AudioManager;
import android.view.View;

import com.nd.android.pandareader.setting.ReaderSettings;

final class PlayButtonClickListener implements View.OnClickListener {
   final ListenModeManager outer;

   PlayButtonClickListener(ListenModeManager outer) {
      this.outer = outer;
   }

    @Override
    public final void onClick(View v) {
      AudioManager am = (AudioManager)this.outer.activity.getSystemService("audio");
      switch(this.outer.currentPlayer.getPlayState()) {
      case 0:
      case 3:
         // Mode 1 plays through the primary player, so if that player is unavailable the guide
         // dialog opens instead of starting.
         if((PlayerPrefs.getPlayMode() & 255) == 1 && !this.outer.primaryPlayer.isAvailable()) {
            this.outer.showLocalGuideDialog();
         } else {
            this.outer.updatePlayButton(1);
            // With read mode 0 and text left, the page remainder is truncated to an int before
            // scrolling, so 37.8 scrolls by 37.
            if(ReaderSettings.getInstance().getReadMode() == 0 && !this.outer.textDraw.isAtEnd()) {
               this.outer.textDraw.scrollContent((float)((int)this.outer.textDraw.getPageRemainder()));
            }

            this.outer.startListen(true, false);
            this.outer.panel.play();
            this.outer.hideListenPanel();
         }
         break;
      case 1:
         this.outer.pauseListen();
         break;
      case 2:
         if(am.isMusicActive() && this.outer.currentPlayer.getPlayState() != 1 && this.outer.currentPlayer.getPlayState() != 2) {
            this.outer.panel.stop();
         } else {
            this.outer.updatePlayButton(1);
            if(this.outer.currentPlayer != null) {
               this.outer.currentPlayer.resume();
            }

            this.outer.hideListenPanel();
         }
      }

   }
}
