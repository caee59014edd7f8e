/*
 * Pager adapter base that reports every item as changed, so the pager rebuilds its pages. Once
 * markStale is called, it loads the current page on demand whenever that page becomes primary.
 */
package com.nd.android.pandareader.common.view;

import android.view.ViewGroup;

import android.support.v4.view.ViewPager;

public abstract class ReusableStalePagerAdapter extends android.support.v4.view.PagerAdapter {
	@Override
	public final int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged recreates every page.
		return -2;
	}

	public final void markStale() {
		stale = true;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public final void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);

		if (!stale) {
			return;
		}

		if (container == null || !(container instanceof ViewPager) || object == null || !(object instanceof LazyLoadable)) {
			return;
		}

		ViewPager pager = (ViewPager) container;
		LazyLoadable item = (LazyLoadable) object;

		// Only the pager's current page is loaded, and only if it is not loaded yet, so repeated
		// primary calls do not reload it.
		if (position != pager.getCurrentItem() || item == null || item.isLoaded()) {
			return;
		}

		item.load();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	private boolean stale = false;
}
