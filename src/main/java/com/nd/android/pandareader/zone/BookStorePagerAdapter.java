package com.nd.android.pandareader.zone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.pandareader.common.view.StyleClickListener;
import com.nd.android.pandareader.common.view.PageInfo;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;

/**
 * Cycling pager: the real tabs repeat many times so swiping seems endless.
 */
public final class BookStorePagerAdapter extends StyleClickListener {
	public BookStorePagerAdapter(Context paramContext) {
		this.context = paramContext;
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
		// With 3 tabs, 6000 pages; with no tabs, 0.
		return getRealCount() * 2000;
	}

	@Override
	public final int getFirstPosition() {
		// Starting mid-range leaves 1000 rounds of room each way; 3 tabs start at page 3000.
		return getCount() / 2;
	}

	@Override
	public final PageInfo getPageInfo(int paramInt) {
		// Takes a real index; no bounds check beyond the null test.
		return (this.tabs != null) ? this.tabs[paramInt] : null;
	}

	@Override
	public final boolean isViewFromObject(View paramView, Object paramObject) {
		return paramView == paramObject;
	}

	@Override
	public final void destroyItem(ViewGroup paramViewGroup, int paramInt,
			Object paramObject) {
		if ((paramObject == null) || (!(paramObject instanceof View)))
			return;
		View localOBC = (View) paramObject;
		// Book store pages are released before removal.
		if ((localOBC instanceof BookStoreLayout)) {
			((BookStoreLayout) localOBC).release();
		}
		paramViewGroup.removeView(localOBC);
	}

	@Override
	public final Object instantiateItem(ViewGroup paramViewGroup,
			int paramInt) {
		// Converted to a real tab index; out-of-range or empty tabs give null and nothing is
		// added.
		paramInt = toRealPosition(paramInt);
		if ((this.tabs == null) || (this.tabs.length <= 0)
				|| (paramInt < 0) || (paramInt >= this.tabs.length)) {
			return null;
		}
		BookStoreLayout localBSL = null;
		PageInfo localPG = this.tabs[paramInt];
		if (localPG == null) {
			localBSL = null;
		} else {
			localBSL = new BookStoreLayout(this.context);

			localBSL.setOnStyleClickListener(this.styleClickListener);
			localBSL.setOnBookStoreListener(this.bookStoreListener);
			localBSL.setAction(localPG.getIndex());
			// The page's title is passed as the URL.
			localBSL.setUrl(localPG.getTitle());

			localBSL
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
		}

		if (localBSL != null) {
			paramViewGroup.addView(localBSL);
			return localBSL;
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
