/*
 * Keeps a pager layout in step with its ViewPager: on each page selection it stores the index,
 * moves the indicator if one is present, and then tells the index listener. Scroll events are
 * ignored.
 */
package com.nd.android.pandareader.common.view;

import com.nd.android.pandareader.common.widget.CircleFlowIndicator;

final class PagerPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	PagerPageChangeListener(PagerLayout p) {
		pagerLayout = p;
	}

	@Override
	public final void onPageSelected(int index) {
		pagerLayout.currentItem = index;

		if (pagerLayout.indicator != null) {
			// The cast follows the style: ADVANCED expects a CircleFlowIndicator and any other
			// style a PagerIndicator; a mismatch throws ClassCastException.
			if (pagerLayout.styleType == IndicatorStyle.ADVANCED) {
				CircleFlowIndicator indicator = (CircleFlowIndicator) pagerLayout.indicator;
				indicator.setCurrentIndex(index);
			} else {
				((PagerIndicator) pagerLayout.indicator).setIndex(pagerLayout.currentItem);
			}
		}

		if (pagerLayout.pagerChangedListener != null)
			pagerLayout.pagerChangedListener.onIndexChanged(pagerLayout.currentItem);
	}

	@Override
	public final void onPageScrolled(int position, float offset, int pixels) {

	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	final PagerLayout pagerLayout;
}
