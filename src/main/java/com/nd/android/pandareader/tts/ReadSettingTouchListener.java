/*
 * Gives the reading-settings button (ImageView02) a pressed look while the settings panel is
 * hidden. Touch down shows the touch drawable and touch up the normal one. The skin is reapplied
 * after every event.
 */
package com.nd.android.pandareader.tts;

import android.view.MotionEvent;
import android.view.View;

import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

/*
 * 朗读设置按钮的按下效果
 */
final class ReadSettingTouchListener implements View.OnTouchListener {
    final ListenModeManager manager;

    ReadSettingTouchListener(ListenModeManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (!manager.settingVisible) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                manager.activity.findViewById(R.id.ImageView02).setBackgroundResource(R.drawable.read_setting_touch);
                break;
            case MotionEvent.ACTION_UP:
                manager.activity.findViewById(R.id.ImageView02).setBackgroundResource(R.drawable.read_setting);
                break;
            }

            SkinManager.getInstance().applySkin(manager.activity.findViewById(R.id.ImageView02), false);
        }

        // Returning false leaves the event unconsumed, so the click handler still runs.
        return false;
    }
}
