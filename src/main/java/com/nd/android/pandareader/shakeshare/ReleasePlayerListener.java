/*
 * Releases a MediaPlayer as soon as its playback completes, so a player given this listener frees
 * its resources without any further call from its owner.
 */
package com.nd.android.pandareader.shakeshare;

import android.media.MediaPlayer;

final class ReleasePlayerListener implements MediaPlayer.OnCompletionListener
{
    final ShakeFoundHandler owner;

    ReleasePlayerListener(ShakeFoundHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer player)
    {
        player.release();
    }
}
