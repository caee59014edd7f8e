package com.nd.android.pandareader.bookread.text;

import android.graphics.Bitmap;

import com.nd.android.pandareader.zone.style.view.StyleBookCoverView;

/**
 * 更新封面时的消息对象
 * 
 */
final class CoverMessage {
	/**
	 * 当前数据表对象的位置
	 */
	private int position;
	
	/**
	 * The view and bitmap are read by CoverHandler on the main thread.
	 */
	StyleBookCoverView view;
	
	Bitmap bitmap;
	/**
	 * 当前适配器对象
	 */
	/*package*/ final RecommendPagerAdapter owner;

	/**
	 * @param recommendPagerAdapter 当前适配器对象
	 * @param itemIndex 当前项位置
	 * @param bookCoverImg 封面视图对象
	 * @param cover 封面位图
	 */
	public CoverMessage(RecommendPagerAdapter recommendPagerAdapter, int itemIndex, StyleBookCoverView bookCoverImg, Bitmap cover) {
		this.owner = recommendPagerAdapter;
		position = itemIndex;
		view = bookCoverImg;
		bitmap = cover;
	}
}
