/*
 * Hides the image layer's control bar once an animation ends; INVISIBLE keeps the bar's space in
 * the layout, which GONE would not.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.view.View;
import android.view.animation.Animation;

import com.nd.android.pandareader.bookread.ndb.anim.listener.AnimationListenerAdapter;

final class AnimationEndListener extends AnimationListenerAdapter {

	AnimationEndListener(ImageLayerView imagelayerview) {
		layer = imagelayerview;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		layer.controlBar.setVisibility(View.INVISIBLE);
	}

	final ImageLayerView layer;
}
