/*
 * Gives the mode button a pressed look. On touch down (action 0) it shows the touch variant of the
 * image that matches the play mode, online for mode 1 and local otherwise, and on up (action 1) it
 * shows the plain variant. The skin is reapplied on every event, and nothing happens while the
 * settings panel is flagged visible.
 */
package com.nd.android.pandareader.tts;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

final class ReadModeTouchListener implements View.OnTouchListener {
   final ListenModeManager outer;

   ReadModeTouchListener(ListenModeManager outer) {
      this.outer = outer;
   }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
      if(!this.outer.settingVisible) {
         switch(event.getAction()) {
         case 0:
            if((PlayerPrefs.getPlayMode() & 255) == 1) {
               ((ImageView)this.outer.activity.findViewById(R.id.ImageView001)).setBackgroundResource(R.drawable.read_online_touch);
            } else {
               ((ImageView)this.outer.activity.findViewById(R.id.ImageView001)).setBackgroundResource(R.drawable.read_local_touch);
            }
            break;
         case 1:
            if((PlayerPrefs.getPlayMode() & 255) == 1) {
               ((ImageView)this.outer.activity.findViewById(R.id.ImageView001)).setBackgroundResource(R.drawable.read_online);
            } else {
               ((ImageView)this.outer.activity.findViewById(R.id.ImageView001)).setBackgroundResource(R.drawable.read_local);
            }
         }

         SkinManager.getInstance().applySkin(this.outer.activity.findViewById(R.id.ImageView001), false);
      }

      // Returns false so that ReadModeClickListener still receives the click.
      return false;
   }
}
