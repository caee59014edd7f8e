/*
 * When the shake sound finishes, starts the activity's load and then releases the player, which
 * cannot be used after release.
 */
package com.nd.android.pandareader.shakeshare;

import android.media.MediaPlayer;

final class PlayerCompletionListener
  implements android.media.MediaPlayer.OnCompletionListener
{
  PlayerCompletionListener(ShakeAnimationHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public final void onCompletion(MediaPlayer player)
  {
    handler.activity.startLoad();
    player.release();
  }

  final ShakeAnimationHandler handler;
}
