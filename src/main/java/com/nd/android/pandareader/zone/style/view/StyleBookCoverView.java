/*
 * Book cover view that loads its image from a URL through an ImageLoader and passes the default
 * cover resource id with each request.
 */
package com.nd.android.pandareader.zone.style.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.view.BookCoverLayout;

public class StyleBookCoverView extends BookCoverLayout {
	
	private int position;
	private int defaultCoverResId;
	private ImageLoader drawablePullover;

	public StyleBookCoverView(Context context) {
		super(context);
	}
	
	public StyleBookCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setDefaultBookCoverResId(int defaultCoverId) {
		this.defaultCoverResId = defaultCoverId;
	}
	
	public void setDrawablePullover(ImageLoader drawablePullover) {
		this.drawablePullover = drawablePullover;
	}
	
	public void setImageUrl(String url) {
		if (drawablePullover != null && !TextUtils.isEmpty(url)) {
			// Both load methods need a loader and a non-empty URL, otherwise they do nothing; the
			// default resource id is 0 until setDefaultBookCoverResId is called.
			drawablePullover.submit(url, defaultCoverResId, new BookCoverCallback(this));
		}
	}
	
	public void setMainImageUrl(String url) {
		if (drawablePullover != null && !TextUtils.isEmpty(url)) {
			// Uses the loader's priority submit with a BookCoverFallbackCallback, where
			// setImageUrl uses the plain submit and BookCoverCallback.
			drawablePullover.submitPriority(url, defaultCoverResId, new BookCoverFallbackCallback(this));
		}
	}
	

	/** The cover part of this view, whose image corners can be rounded. */
	public BookCoverLayout getCoverView() {
		return this;
	}

	/** The layout holding the cover and the book name, whose spacing can be set. */
	public BookCoverLayout getCoverLayout() {
		return this;
	}
}
