/*
 * Supplies the pages of the shelf guide ViewPager, inflating them on demand from layouts. The page
 * count comes from the activity's currentPage field. The second page's start button gets the
 * activity's close listener, so tapping it finishes the guide.
 */
package com.nd.android.pandareader.common.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.wscc.R;

public final class GuidePagerAdapter extends android.support.v4.view.PagerAdapter {
	final ShelfGuideActivity activity;

	public GuidePagerAdapter(ShelfGuideActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	private Context context;

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public final int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, so on notifyDataSetChanged the pager drops every page
		// and instantiates it again.
		return -2;
	}

	@Override
	public final int getCount() {
		return activity.currentPage;
	}

	@Override
	public final void destroyItem(ViewGroup viewgroup, int i, Object obj) {
		if (obj != null && obj instanceof View) {
			viewgroup.removeView((View) obj);
		}
	}

	@Override
	public final Object instantiateItem(ViewGroup viewgroup, int i) {
		View v = null;
		switch (i) {
		case 0:
			v = View.inflate(context, R.layout.upgrade_0, null);
			break;
		case 1:
			v = View.inflate(context, R.layout.upgrade_1, null);
			v.findViewById(R.id.start).setOnClickListener(activity.closeListener);
			break;
		}
		viewgroup.addView(v);
		return v;
	}
}
