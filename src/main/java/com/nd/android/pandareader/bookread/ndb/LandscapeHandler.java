/*
 * Handles orientation messages 1 and 2. When the setting's orientation and the static
 * autoLandscape and useSensor flags match, it shows the lock panel and restarts the activity's
 * lock timer for 3000 ms, then updates the flags.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareaderlib.log.Logger;

import java.util.Timer;

/** 横竖屏自动切换处理程序 */
final class LandscapeHandler extends Handler {

  final ComicActivity activity;

  LandscapeHandler(ComicActivity owner) {
    activity = owner;
  }

  /** {@inheritDoc} */
  @Override
  public final void handleMessage(Message msg) {
    // Acts only while useSensor is true and then clears it, so a second message 1 does nothing
    // until a message 2 sets useSensor again.
    if (msg.what == 1) {
      if (activity.settingContent != null
          && (activity.settingContent.getScreenOrientation()) == 1
          && ComicActivity.autoLandscape && ComicActivity.useSensor) {
        Logger.error("isLANDSCAPE");
        activity.showLockPanel(false);
        if (activity.lockScreenTimer != null) {
          activity.lockScreenTimer.cancel();
        }
        // The old timer is cancelled first so its pending task cannot also fire.
        activity.lockScreenTimer = new Timer();
        activity.lockScreenTimer.schedule(new LandscapeOnTimerTask(this), 3000);
      }
      ComicActivity.autoLandscape = true;
      ComicActivity.useSensor = false;
    }
    if (msg.what == 2) {
      if (activity.settingContent != null
          && (activity.settingContent.getScreenOrientation()) == 0
          && ComicActivity.autoLandscape && !ComicActivity.useSensor) {
        activity.showLockPanel(false);
        if (activity.lockScreenTimer != null) {
          activity.lockScreenTimer.cancel();
        }
        activity.lockScreenTimer = new Timer();
        activity.lockScreenTimer.schedule(new LandscapeOffTimerTask(this), 3000);
      }
      ComicActivity.useSensor = true;
    }
  }
}
