package com.nd.android.pandareader.bookread.text;

import android.view.View;

/**
 * 封面点击事件侦听 
 * 
 * 
 */
final class CoverClickListener implements View.OnClickListener {
	/**
	 * 当前项的定位
	 */
	private final int position;
	/**
	 * 当前项的视图对象
	 */
	private final View view;
	/**
	 * 当前适配器对象
	 */
	/*package*/ final RecommendPagerAdapter owner;
	
	/**
	 * @param recommendPagerAdapter 当前适配器对象
	 * @param itemView 当前项的视图对象
	 * @param itemPosition 当前项的定位
	 */
	/*package*/ CoverClickListener(RecommendPagerAdapter recommendPagerAdapter, View itemView, int itemPosition) {
		this.owner = recommendPagerAdapter;
		this.view = itemView;
		this.position = itemPosition;
	}

	@Override
	public void onClick(View v) {
		if (this.owner.itemClickListener != null) {
			// The AdapterView argument is null and the id is always 0. Listeners can rely only on
			// the view and the position.
			this.owner.itemClickListener.onItemClick(null, view, position, 0L);
		}
	}
}
