/*
 * Holds a stamped list of distinct page numbers for a MagazinePageLoader. reset must run before
 * any other method, because it both sets the stamp and creates the list that every other method
 * reads. Only addPage is synchronized.
 */
package com.nd.android.pandareader.bookread.ndb.magazinedownload;

import com.nd.android.pandareaderlib.log.Logger;

import java.util.ArrayList;

final class PageIndexList {
	private PageIndexList(final MagazinePageLoader owner) {
		this.owner = owner;
	}

	PageIndexList(final MagazinePageLoader owner, final byte unused) {
		this(owner);
	}

	public final void reset(final long stamp) {
		this.stamp = stamp;
		this.pages = new ArrayList<Integer>();
	}

	public final long getStamp() {
		return stamp;
	}

	private long stamp;

	public final synchronized void addPage(final int page) {
		// A page already in the list is ignored, so each number appears at most once in insertion
		// order.
		if (!this.pages.contains(page)) {
			Logger.debug("add : +++++++  " + page);
			this.pages.add(page);
		}
	}

	public final int getPage(final int index) {
		// An out-of-range index is logged and answered with -1 rather than an exception.
		if ((index < 0) || (index >= this.pages.size())) {
			Logger.error("error!");
			return -1;
		}
		return this.pages.get(index);
	}

	public final int size() {
		return this.pages.size();
	}

	public final boolean containsPage(final int page) {
		return this.pages.contains(page);
	}

	public final void removePage(final int page) {
		// The int argument selects ArrayList.remove(int), which removes the element at that
		// position in the list.
		this.pages.remove(page);
		Logger.debug("remove : +++++++  " + page);
	}

	private ArrayList<Integer> pages;

	final MagazinePageLoader owner;
}
