/*
 * Listener base class holding a fixed index chosen at construction.
 */
package com.nd.android.pandareader.common.request;

public abstract class BasePullListener<T> implements PullListener<T> {
	private int index;

	public BasePullListener(int index) {
		this.index = index;
	}

	public final int getIndex() {
		return index;
	}

}
