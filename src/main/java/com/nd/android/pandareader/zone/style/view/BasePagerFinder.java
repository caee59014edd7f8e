/*
 * Hit-tests a StyleListView to find a visible ViewPager under a touch point. It walks list rows
 * from the top-most down, then the forms of the row that was hit. It returns a hit
 * StyleTopImgFormView's pager if the point also falls inside that pager, shifting coordinates into
 * each child's space at every level.
 */
package com.nd.android.pandareader.zone.style.view;

import android.graphics.Rect;
import android.view.View;

import com.nd.android.pandareader.zone.style.view.form.StyleTopImgFormView;

import android.support.v4.view.ViewPager;

abstract class BasePagerFinder implements PagerFinder {
	/**
	 * Scratch rect reused by every hit test, so a touch allocates nothing; each test overwrites
	 * it.
	 */
	private Rect hitRect = new Rect();
	
	protected final ViewPager findPagerAt(StyleListView view, float x, float y) {
		ViewPager result = null;
		
		if (view != null) {
			// Adds the list's scroll offset so the point is in the same space as the children's
			// hit rects.
			x += view.getScrollX();
			y += view.getScrollY();
			
			final Rect hitRect = this.hitRect;
			
			// Starts from the last child because later children draw on top, so the top-most hit
			// wins.
			for (int i = view.getChildCount() - 1 ; i >= 0 ; --i) {
				View v = view.getChildAt(i);
				
				if (v != null && v.getVisibility() == View.VISIBLE) {
					v.getHitRect(hitRect);
				
					if (hitRect.contains((int) x, (int) y)) {
						if (v instanceof StyleView) {
							StyleView root = (StyleView) v;
							
							final int count = root.getFormCount();
							
							for (i = 0 ; i < count ; ++i) {
								FormView formView = root.getForm(i);
								
								if (formView != null && formView.getVisibility() == View.VISIBLE) {
									formView.getHitRect(hitRect);
									
									// Form hit rects are relative to the row, so the row's left
									// and top are subtracted.
									if (hitRect.contains((int) (x - root.getLeft()), (int) (y - root.getTop()))) {
										if (formView instanceof StyleTopImgFormView) {
											StyleTopImgFormView innerFormView = (StyleTopImgFormView) formView;

											ViewPager pager = innerFormView.getViewPager();
											
											if (pager != null && pager.getVisibility() == View.VISIBLE) {
												pager.getHitRect(hitRect);
												
												// The pager lies below the row's top bar when that
												// bar is visible, so the bar height is also
												// subtracted; e.g. row top 200, bar 48 and touch y
												// 300 give y 52.
												if (hitRect.contains((int) (x - root.getLeft()), (int) (y - root.getTop() - (root.isTopBarVisible() ? root.getTopBarHeight() : 0)))) {
													result = pager;
												}
											}
										}
										
										// The first form hit ends the search even when it holds no
										// pager.
										break;
									}
								}
							}
						}
						
						// Only the top-most row that was hit is examined; rows beneath it are
						// never tried.
						break;
					}
				}
			}
		}
		
		return result;
	}
}
