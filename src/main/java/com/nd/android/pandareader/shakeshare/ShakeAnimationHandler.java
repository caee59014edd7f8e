/*
 * Plays the shake effect for every message it receives, whatever the code. The upper view slides
 * up 38 dp and the lower view slides down 80 dp, 300 ms each, and their listeners later slide them
 * back. When voice is enabled, the shake sound also plays, and its completion starts the
 * activity's load.
 */
package com.nd.android.pandareader.shakeshare;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class ShakeAnimationHandler extends Handler
{
  ShakeAnimationHandler(ShakeShareActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    // A negative pixel offset moves the upper view upward, and the same value is handed to its
    // listener so the return move starts exactly where this one stops.
    int offsetY = 0 - AppUtils.dpToPixels(38F);
    UpAnimationListener upListener = new UpAnimationListener(this, offsetY);
    TranslateAnimation up = new TranslateAnimation(0.0F, 0.0F, 0.0F, offsetY);
    up.setFillAfter(true);
    up.setDuration(300L);
    up.setAnimationListener(upListener);
    up.setInterpolator(new LinearInterpolator());
    // The variable is reused for the positive downward offset of the lower view, which is computed
    // separately in pixels.
    offsetY = 0 + AppUtils.dpToPixels(80F);
    DownAnimationListener downListener = new DownAnimationListener(this, offsetY);
    TranslateAnimation down = new TranslateAnimation(0.0F, 0.0F, 0.0F, offsetY);
    down.setFillAfter(true);
    down.setDuration(300L);
    down.setAnimationListener(downListener);
    down.setInterpolator(new LinearInterpolator());
    View upView = activity.findViewById(R.id.anim_up);
    upView.startAnimation(up);
    View downView = activity.findViewById(R.id.anim_down);
    downView.startAnimation(down);
    if(ShakeShareGroup.isVoiceEnabled())
      try
      {
        MediaPlayer player = MediaPlayer.create(activity.getApplicationContext(), R.raw.shake);
        player.start();
        // Any failure in create or start is caught and logged, and then no completion callback
        // starts the load from here.
        player.setOnCompletionListener(new PlayerCompletionListener(this));
      }
      catch(Exception e1)
      {
        Logger.error(e1);
      }
  }

  final ShakeShareActivity activity;
}
