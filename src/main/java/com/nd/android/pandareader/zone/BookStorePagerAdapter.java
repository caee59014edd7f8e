/*
 * Supplies book store pages to a tab pager, creating a BookStoreLayout for each PageInfo and
 * handing it the listeners stored on the adapter. The count is the tab count times 2000 and the
 * first position is the middle, so the pager can scroll a long way in both directions;
 * toRealPosition maps a pager position back to a tab index. Listeners are copied into each layout
 * when it is created, so setTabs and the setters should be called before pages are instantiated.
 */
package com.nd.android.pandareader.zone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.pandareader.common.view.TabPagerAdapter;
import com.nd.android.pandareader.common.view.PageInfo;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;

public final class BookStorePagerAdapter extends TabPagerAdapter {
	public BookStorePagerAdapter(Context context) {
		this.context = context;
	}

	private Context context;
	private PageInfo[] tabs;

	public final void setTabs(PageInfo... infos) {
		tabs = infos;
	}

	private BookStoreListener bookStoreListener;
	private OnStyleClickListener styleClickListener;

	@Override
	public final int getRealCount() {
		return (this.tabs != null) ? this.tabs.length : 0;
	}

	@Override
	public final int getCount() {
		// With 3 tabs this gives 6000 positions and getFirstPosition returns 3000; with no tabs it
		// is 0.
		return getRealCount() * 2000;
	}

	@Override
	public final int getFirstPosition() {
		return getCount() / 2;
	}

	@Override
	public final PageInfo getPageInfo(int position) {
		// Expects a real tab index, not a pager position.
		return (this.tabs != null) ? this.tabs[position] : null;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position,
			Object object) {
		// Objects that are not Views are ignored.
		if ((object == null) || (!(object instanceof View)))
			return;
		View view = (View) object;
		// Book store layouts are released before being detached from the container.
		if ((view instanceof BookStoreLayout)) {
			((BookStoreLayout) view).release();
		}
		container.removeView(view);
	}

	@Override
	public final Object instantiateItem(ViewGroup container,
			int position) {
		// Converts the virtual position to a tab index before the bounds check.
		position = toRealPosition(position);
		if ((this.tabs == null) || (this.tabs.length <= 0)
				|| (position < 0) || (position >= this.tabs.length)) {
			return null;
		}
		BookStoreLayout layout = null;
		PageInfo pageInfo = this.tabs[position];
		// A null PageInfo yields null and nothing is added to the container.
		if (pageInfo == null) {
			layout = null;
		} else {
			layout = new BookStoreLayout(this.context);

			layout.setOnStyleClickListener(this.styleClickListener);
			layout.setOnBookStoreListener(this.bookStoreListener);
			layout.setAction(pageInfo.getIndex());
			layout.setUrl(pageInfo.getTitle());

			layout
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
		}

		if (layout != null) {
			container.addView(layout);
			return layout;
		}
		return null;
	}

	public final void setOnBookStoreListener(BookStoreListener bsListener) {
		this.bookStoreListener = bsListener;
	}

	public final void setOnStyleClickListener(OnStyleClickListener obc) {
		this.styleClickListener = obc;
	}
}
