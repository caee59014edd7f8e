/*
 * Finds the nested ViewPager under a touch when the page root is a BookStoreLayout, handing the
 * hit test to the base finder with that layout's style list.
 */
package com.nd.android.pandareader.zone.style.view;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.nd.android.pandareader.zone.BookStoreLayout;

import android.support.v4.view.ViewPager;

class BookStorePagerFinder extends BasePagerFinder implements PagerFinder {

	@Override
	public final ViewPager findPager(ViewGroup root, MotionEvent ev) {
		ViewPager result = null;
		
		if (root != null && root instanceof BookStoreLayout && ev != null) {
			StyleLayout styleLayout = ((BookStoreLayout) root).getStyleLayout();
			
			StyleListView view = styleLayout.getStyleListView();
			
			// Moves the event point from the root's coordinates into the list's by subtracting the
			// style layout's and the list's offsets.
			result = findPagerAt(view, ev.getX() - styleLayout.getLeft() - view.getLeft(), ev.getY() - styleLayout.getTop() - view.getTop());
		}
		
		return result;
	}
}
