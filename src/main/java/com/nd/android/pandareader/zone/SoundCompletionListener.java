/*
 * Releases the MediaPlayer started by DownloadAnimHelper.playDownloadSound once its playback
 * completes, so each sound's player is freed after it ends.
 */
package com.nd.android.pandareader.zone;

import android.media.MediaPlayer;

final class SoundCompletionListener
    implements android.media.MediaPlayer.OnCompletionListener
{

    @Override
    public final void onCompletion(MediaPlayer mediaplayer)
    {
        mediaplayer.release();
    }

    final DownloadAnimHelper owner;

    SoundCompletionListener(DownloadAnimHelper downloadanimhelper)
    {
        super();
        owner = downloadanimhelper;
    }
}
