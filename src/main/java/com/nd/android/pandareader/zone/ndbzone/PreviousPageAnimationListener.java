/*
 * Turns the cartoon reader back by one page, mirroring the forward listener. onAnimationStart
 * swaps currentPage and leftPage, so currentPage is the incoming page and leftPage holds the
 * outgoing one. It then lowers pageIndex before refreshing the title, for example from 8 to 7.
 * Direction 5 makes a later page-ready message for page 6 load into leftPage. The animating flag
 * limits the end cleanup to once per start.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class PreviousPageAnimationListener implements Animation.AnimationListener 
{
	private boolean animating;
	final CartoonOnlineActivity activity;
	
	PreviousPageAnimationListener(CartoonOnlineActivity activity)
	{
		this.activity = activity;
		animating = false;
	}

	@Override
	public final void onAnimationEnd(Animation animation) 
	{
		if (animating)
		{
			animating = false;
			activity.leftPage.setVisibility(View.INVISIBLE);
			activity.leftPage.clearAnimation();
			activity.leftPage.scrollTo(0, 0);
			activity.currentPage.setVisibility(View.VISIBLE);
			activity.currentPage.clearAnimation();
			activity.currentPage.scrollTo(0, 0);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) 
	{
	}

	@Override
	public final void onAnimationStart(Animation animation) 
	{
		animating = true;
		final ImageView temp = activity.currentPage;
		activity.currentPage = activity.leftPage;
		activity.leftPage = temp;
		activity.rightPage.setVisibility(View.INVISIBLE);
		activity.rightPage.scrollTo(0, 0);
		activity.pageTurnDirection = 5;
		activity.pageIndex--;
		activity.updateTitleAndPageInfo();
		activity.hideControls();
	}
}
