/*
 * Measures the activity's thumbnail area and stores its size, a rectangle inset by 25 pixels on
 * each side, and its screen position in ScreenInfo. A zero width means the view is not laid out
 * yet, so another load is scheduled instead.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.graphics.Rect;

import com.nd.android.pandareader.bookread.ndb.ScreenInfo;

final class ViewLayoutInitializer implements Runnable {
	final MagazineOnlineActivity activity;


	ViewLayoutInitializer(MagazineOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		int width = activity.thumbLayout.getWidth();
		if (width == 0) {
			activity.scheduleLoad();
			return;
		}
		activity.viewLocation = new int[3];
		activity.thumbLayout.getLocationOnScreen(activity.viewLocation);
		ScreenInfo.contentWidth = width;
		ScreenInfo.contentHeight = activity.thumbLayout.getHeight();
		ScreenInfo.cachedRect = new Rect(0, 0, ScreenInfo.contentWidth,
				ScreenInfo.contentHeight);
		Rect rect = new Rect(ScreenInfo.cachedRect);
		rect.inset(25, 25);
		ScreenInfo.contentRect = rect;
		// The third slot is the space left below the area. For example, a default height of 800,
		// top 100 and height 600 give 100.
		activity.viewLocation[2] = ScreenInfo.defaultHeight
				- (activity.viewLocation[1] + ScreenInfo.contentHeight);
	}
}
