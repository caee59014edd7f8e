/*
 * Turns the cartoon reader forward by one page. onAnimationStart swaps the currentPage and
 * rightPage references, so currentPage becomes the incoming page and rightPage holds the outgoing
 * one. It then raises pageIndex before refreshing the title, for example from 7 to 8. Direction 5
 * makes a later page-ready message for page 9 load into rightPage. The animating flag makes
 * onAnimationEnd hide the old page only once, and only after a start on this listener.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class NextPageAnimationListener implements Animation.AnimationListener 
{
	private boolean animating;
	final CartoonOnlineActivity activity;
		
	NextPageAnimationListener(CartoonOnlineActivity activity)
	{
		this.activity = activity;
		this.animating = false;
	}

	@Override
	public final void onAnimationEnd(Animation animation) 
	{
		if (animating)
		{
			animating = false;
			activity.rightPage.setVisibility(View.INVISIBLE);
			activity.rightPage.clearAnimation();
			activity.rightPage.scrollTo(0, 0);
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
		activity.currentPage = activity.rightPage;
		activity.rightPage = temp;
		activity.leftPage.setVisibility(View.INVISIBLE);
		activity.leftPage.scrollTo(0, 0);
		activity.pageIndex++;
		activity.pageTurnDirection = 5;
		activity.updateTitleAndPageInfo();
		activity.hideControls();
	}
}
