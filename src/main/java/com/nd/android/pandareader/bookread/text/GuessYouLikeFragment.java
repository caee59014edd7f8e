package com.nd.android.pandareader.bookread.text;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.common.view.IndicatorStyle;
import com.nd.android.pandareader.common.view.PagerLayout;
import com.nd.android.pandareader.page.PageController;
import com.nd.android.pandareader.util.AppUtils;

import java.util.ArrayList;

/**
 * The sidebar's "guess you like" page: books recommended for the favorites on the shelf, shown
 * as pages of covers. A tap on a cover opens the book's link.
 */
public class GuessYouLikeFragment extends PageController implements ResultCallback, AdapterView.OnItemClickListener {

	private PagerLayout pagerLayout;
	private BookCoverPagerAdapter adapter;
	private ArrayList<BookInfoItem> books;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		this.pagerLayout = new PagerLayout(this.activity);
		this.pagerLayout.setStyleType(IndicatorStyle.ADVANCED);
		this.adapter = new BookCoverPagerAdapter(this.activity);
		this.adapter.setOnItemClickListener(this);
		new BookListParseTask(this).execute(new String[] { "" });
	}

	@Override
	public View getContentView() {
		return this.pagerLayout;
	}

	@Override
	public void onEmpty() {
	}

	@Override
	public void onLoaded(ArrayList<?> list) {
		// A null list, on a failed load, leaves the page empty.
		if (list != null) {
			this.books = (ArrayList<BookInfoItem>) list;
			this.adapter.setBookList(this.books);
			this.pagerLayout.setAdapter(this.adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.books != null && position >= 0 && position < this.books.size()) {
			BookInfoItem item = this.books.get(position);
			if (item != null && !TextUtils.isEmpty(item.url)) {
				AppUtils.navigateTo(this.activity, item.url);
			}
		}
	}
}
