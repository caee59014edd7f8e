package com.nd.android.pandareader.shakeshare;

import android.view.animation.Animation;

/**
 * Ends a shake once the upper half is back: with the shake sound off, the nearby request is
 * made here (with sound on, the sound's completion makes it).
 */
final class UpReturnAnimationListener implements Animation.AnimationListener
{
	UpReturnAnimationListener(UpAnimationRunnable runnable)
	{
		this.runnable = runnable;
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		if (!ShakeShareGroup.isVoiceEnabled())
		{
			runnable.handler.handler.activity.startLoad();
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	final UpAnimationRunnable runnable;
}
