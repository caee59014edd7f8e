package com.nd.android.pandareader.bookread.ndb.view;

import android.view.animation.Animation;

import com.nd.android.pandareader.bookread.ndb.util.animation.AnimationAdapter;

final class AnimationEndListener extends AnimationAdapter {

	AnimationEndListener(ImageLayerView imagelayerview) {
		layer = imagelayerview;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		layer.controlBar.setVisibility(4);
	}

	final ImageLayerView layer;
}
