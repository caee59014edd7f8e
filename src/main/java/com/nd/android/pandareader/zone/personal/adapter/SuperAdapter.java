/*
 * Base class for these list adapters. It holds the list's scroll state and an ImageLoader, which
 * subclasses consult when they bind cover images.
 */
package com.nd.android.pandareader.zone.personal.adapter;

import android.widget.BaseAdapter;

import com.nd.android.pandareader.common.request.ImageLoader;

public abstract class SuperAdapter extends BaseAdapter {

	protected int scrollState;

	protected ImageLoader mDrawablePullover;

	public void setScrollState(int scrollState) {
		this.scrollState = scrollState;
	}

	public void setDrawablePullover(ImageLoader mDrawablePullover) {
		this.mDrawablePullover = mDrawablePullover;
	}
}
