/*
 * Handles the end of a shake search on the UI thread. It hides the waiting dialog and loading
 * view, then either reports a network error or plays a sound and shows the random books found.
 */
package com.nd.android.pandareader.shakeshare;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class ShakeFoundHandler extends Handler {

	final ShakeShareActivity activity;

	ShakeFoundHandler(ShakeShareActivity shakeShareActivity) {
		this.activity = shakeShareActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.isWaiting()) {
			activity.hideWaiting();
		}
		View layoutLoading = activity.findViewById(R.id.load);
		if (layoutLoading != null)
			layoutLoading.setVisibility(View.GONE);
		// A failed search or an empty result clears hasShakeItems, refreshes the shake view and reports a
		// network error.
		if ((!activity.hasShakeItems) || (activity.shakeBooks.size() <= 0)) {
			activity.hasShakeItems = false;
			activity.finishShaking();
			ToastHelper.showShort(R.string.network_error);
			return;
		}
		// The flag is cleared on success too, so every new search result has to set it again.
		activity.hasShakeItems = false;
		if (ShakeShareGroup.isVoiceEnabled()) {
			try {
				// When activity.canShake is false, the handler waits one second before playing the
				// found sound.
				if (!activity.canShake) {
					try {
						Thread.sleep(1000L);
					} catch (Exception e) {
						Logger.debug(e);
					}
				}
				// The sound plays only with voice enabled; a failure creating or starting the
				// player is printed and the books are still shown.
				MediaPlayer player = MediaPlayer.create(activity
						.getApplicationContext(), R.raw.shake_find);
				player.start();
				player
						.setOnCompletionListener(new ReleasePlayerListener(
								this));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Books are shown only when the share-in layout is part of the activity's current view.
		if (activity.findViewById(R.id.sharein_main) != null) {
			ScrollView shakeInRandomBook = (ScrollView) activity
					.findViewById(R.id.sharein_random_book);
			activity.showRandomBooks(shakeInRandomBook);
			shakeInRandomBook.setVisibility(View.VISIBLE);
			activity.finishShaking();
		}
	}
}
