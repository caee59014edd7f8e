/*
 * Gives the quit button's image a pressed look: on touch down (action 0) it shows read_end_touch,
 * and on up (action 1) it shows read_end. It reapplies the skin on every event and changes nothing
 * while the settings panel is flagged visible.
 */
package com.nd.android.pandareader.tts;

import android.view.MotionEvent;
import android.view.View;

import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

final class EndButtonTouchListener implements View.OnTouchListener {
   final ListenModeManager outer;

   EndButtonTouchListener(ListenModeManager outer) {
      this.outer = outer;
   }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
      if(!this.outer.settingVisible) {
         switch(event.getAction()) {
         case 0:
            this.outer.activity.findViewById(R.id.ImageView01).setBackgroundResource(R.drawable.read_end_touch);
            break;
         case 1:
            this.outer.activity.findViewById(R.id.ImageView01).setBackgroundResource(R.drawable.read_end);
         }

         SkinManager.getInstance().applySkin(this.outer.activity.findViewById(R.id.ImageView01), false);
      }

      // Returning false leaves the event to the quit button's click listener.
      return false;
   }
}
