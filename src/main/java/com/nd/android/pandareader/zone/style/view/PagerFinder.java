/*
 * Locates the ViewPager, if any, that a touch on a page falls on.
 */
package com.nd.android.pandareader.zone.style.view;

import android.view.MotionEvent;
import android.view.ViewGroup;

import android.support.v4.view.ViewPager;

interface PagerFinder {
	ViewPager findPager(ViewGroup root, MotionEvent ev);
}
