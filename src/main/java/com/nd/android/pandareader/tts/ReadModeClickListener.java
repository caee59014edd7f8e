/*
 * Switches between the two play modes. It clears the waiting indicator, stops the current player
 * and redraws the text, stores the new mode and updates the mode button. It then reselects the
 * player with initPlayers and starts listening again.
 */
package com.nd.android.pandareader.tts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

final class ReadModeClickListener implements View.OnClickListener {
   final ListenModeManager outer;

   ReadModeClickListener(ListenModeManager outer) {
      this.outer = outer;
   }

    @Override
    public final void onClick(View v) {
         if(this.outer.activity.isWaiting()) {
            this.outer.activity.hideWaiting();
         }
         this.outer.updatePlayButton(0);
				// Read before stop, which changes the player's state; a player that was playing
				// restarts without the other-audio check.
				boolean wasPlaying = this.outer.currentPlayer != null && this.outer.currentPlayer.getPlayState() == 1;
         if(this.outer.currentPlayer != null) {
            this.outer.currentPlayer.stop();
            if(this.outer.textDraw != null) {
               this.outer.textDraw.resetTextLayout();
               this.outer.textDraw.invalidate();
            }
         }

				// Mode 1 switches to 0. Any other mode switches to the stored local mode, but only
				// if the primary player is available; otherwise the guide dialog opens and the
				// player stays stopped with the start label.
				if((PlayerPrefs.getPlayMode() & 255) == 1) {
					((ImageView)this.outer.activity.findViewById(R.id.ImageView001)).setBackgroundResource(R.drawable.read_local);
					((TextView)this.outer.activity.findViewById(R.id.read_mode_txt)).setText(R.string.read_local_label);
					PlayerPrefs.setPlayMode(0);
					AnalyticsHelper.logEvent(this.outer.activity, 20018, "文本阅读_在线朗读");
				} else if(!this.outer.primaryPlayer.isAvailable()) {
            this.outer.showLocalGuideDialog();
            return;
         } else {
            ((ImageView)this.outer.activity.findViewById(R.id.ImageView001)).setBackgroundResource(R.drawable.read_online);
            ((TextView)this.outer.activity.findViewById(R.id.read_mode_txt)).setText(R.string.read_online_label);
            PlayerPrefs.setPlayMode(PlayerPrefs.getLocalMode());
            AnalyticsHelper.logEvent(this.outer.activity, 20017, "文本阅读_本地朗读");
         }

         SkinManager.getInstance().applySkin(this.outer.activity.findViewById(R.id.ImageView001), false);
				this.outer.initPlayers();
				this.outer.startListen(!wasPlaying, false);
   }
}
