/*
 * Releases the MediaPlayer once playback completes, freeing its resources; the callback does not
 * touch the activity it holds.
 */
package com.nd.android.pandareader.shakeshare;

import android.media.MediaPlayer;

final class ShareMediaCompletionListener implements MediaPlayer.OnCompletionListener
{

	ShareMediaCompletionListener(ShakeShareActivity shakeshareactivity) {
		activity = shakeshareactivity;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaplayer) {
		
		mediaplayer.release();
	}

	final ShakeShareActivity activity;
}
