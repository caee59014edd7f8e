/*
 * Forwards a cover click to the adapter's item listener, reading it at click time so that a later
 * setOnItemClickListener takes effect. It passes a null parent, the cover view, the book's index
 * in the whole list and id 0.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

/**
 * 封面点击监听器
 */
final class CoverItemClickListener implements View.OnClickListener {

	/**
	 * 自身控件的引用
	 */
	private final View itemView;
	/**
	 * 书籍索引的引用
	 */
	private final int position;
	final BookCoverPagerAdapter adapter;

	CoverItemClickListener(BookCoverPagerAdapter adapter, View itemView, int position) {
		this.adapter = adapter;
		this.itemView = itemView;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		if (this.adapter.itemClickListener != null) {
			this.adapter.itemClickListener.onItemClick(null, this.itemView, this.position, 0);
		}
	}
}
