package com.nd.android.pandareader.shakeshare;

import android.view.animation.Animation;

/**
 * Clears the group's infoAnimating flag once the info layout's out animation ends, so touches
 * are taken again.
 */
final class InfoHideAnimationListener implements Animation.AnimationListener
{
	InfoHideAnimationListener(ShakeShareGroup group)
	{
		this.group = group;
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		group.infoAnimating = false;
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	final ShakeShareGroup group;
}
