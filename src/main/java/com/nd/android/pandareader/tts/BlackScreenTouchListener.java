/*
 * Gives the black-screen button (ImageView03) a pressed look while the listen-mode settings panel
 * is hidden. Touch down shows the touch drawable and touch up restores the normal one. The skin is
 * then reapplied after every event.
 */
package com.nd.android.pandareader.tts;

import android.view.MotionEvent;
import android.view.View;

import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

final class BlackScreenTouchListener implements View.OnTouchListener {
    final ListenModeManager manager;

    BlackScreenTouchListener(ListenModeManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (!manager.settingVisible) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                manager.activity.findViewById(R.id.ImageView03).setBackgroundResource(R.drawable.black_screen_read_touch);
                break;
            case MotionEvent.ACTION_UP:
                manager.activity.findViewById(R.id.ImageView03).setBackgroundResource(R.drawable.black_screen_read);
                break;
            }

            SkinManager.getInstance().applySkin(manager.activity.findViewById(R.id.ImageView03), false);
        }

        // Returning false leaves the event unconsumed, so the view's click listener still fires.
        return false;
    }
}
