/*
 * Pages a list of books into grids of cover views for a ViewPager. The constructor fixes the grid
 * size from the current screen. setBookList stores the list and caches its size for getCount.
 * instantiateItem builds each page as a vertical LinearLayout of horizontal strips of covers. Each
 * cover click goes through CoverItemClickListener, which reads itemClickListener at click time and
 * reports the book's index in the whole list.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.view.BookCoverLayout;
import com.nd.android.pandareader.common.view.CoverSize;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.style.view.StyleBookCoverView;
import com.nd.android.wscc.R;

import java.util.ArrayList;

/**
 * 图书推荐翻页视图的适配器
 */
public final class BookCoverPagerAdapter extends android.support.v4.view.PagerAdapter {

	/**
	 * 书籍数据集
	 */
	private ArrayList<BookInfoItem> bookList;
	/**
	 * 图片下载器的引用
	 */
	private ImageLoader drawablePuller;
	/**
	 * 上下文对象的引用
	 */
	private Context context;
	/**
	 * 书籍数据条数
	 */
	private int itemCount;
	/**
	 * 图书点击事件监听器
	 */
	AdapterView.OnItemClickListener itemClickListener;
	/**
	 * 每页行数
	 */
	private int columnCount;
	/**
	 * 每行书籍数
	 */
	private int rowCount;

	/**
	 * 构造函数
	 */
	public BookCoverPagerAdapter(Context context) {
		super();
		this.context = context;
		this.drawablePuller = new ImageLoader();

		ScreenSize screenSize = ScreenSize.getCurrent();
		boolean useLandLayout = screenSize.landscape;
		// Landscape uses one strip holding as many covers as fit across the screen, at most 7.
		// Portrait uses two strips of four, which gives eight books a page.
		if (useLandLayout) {
			this.columnCount = 1;
			// 获取封面大小
			CoverSize size = CoverSize.DEFAULT;
			int coverResId = CoverSize.getCoverResId(size);
			ScreenSize coverSize = BitmapUtils.getResourceSize(coverResId);
			// 获取容纳数目
			int minWRequired = coverSize.width + (BookCoverLayout.COVER_PADDING << 1);
			// Example: if a cover plus padding on both sides needs 150 px on a 1280 px wide
			// screen, 1280 / 150 = 8, which the cap below lowers to 7.
			int maxItemNum = screenSize.width / minWRequired;
			this.rowCount = Math.min(maxItemNum, 7);
		}
		else {
			this.columnCount = 2;
			this.rowCount = 4;
		}
	}

	/**
	 * 设置书籍数据
	 * 
	 * @param bookList
	 *            书籍数组
	 */
	public final void setBookList(ArrayList<BookInfoItem> bookList) {
		this.bookList = bookList;
		// getCount relies on this cached size, so changes made to the list after this call are not
		// counted until the method is called again.
		this.itemCount = (this.bookList != null) ? this.bookList.size() : 0;
	}

	/**
	 * 设置图书的点击事件监听器
	 * 
	 * @param listener
	 *            点击事件监听器
	 */
	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	// 页数
	@Override
	public final int getCount() {
		int pageComponents = this.columnCount * this.rowCount;

		// This is a ceiling division of items by covers per page. For example, 17 books at 8 a
		// page gives (17 + 8 - 1) / 8 = 3 pages, and an empty list gives 0.
		return ((this.itemCount + pageComponents) - 1) / pageComponents;
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page layout itself as the key, so identity is the whole
		// test.
		return (view == obj);
	}

	@Override
	public final int getItemPosition(Object object) {
		// Returning PagerAdapter.POSITION_NONE makes the ViewPager drop and rebuild its pages on a
		// data change rather than keep stale ones.
		return -2;
	}

	// 移除页面视图
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		View view = null;

		if ((object != null) && (object instanceof View)) {
			view = (View) object;
			container.removeView(view);
		}
	}

	@Override
	public final void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	// 创建页面视图
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		LinearLayout linear = null;

		if ((this.bookList != null) && !this.bookList.isEmpty()) {
			int size = this.bookList.size();
			int startIndex = (position * this.columnCount) * this.rowCount;
			// A page start past the list end, like an empty or null list, adds nothing and returns
			// null.
			if (startIndex < size) {
				// 创建分页视图
				linear = new LinearLayout(this.context);
				linear.setOrientation(LinearLayout.VERTICAL);
				linear.setGravity(Gravity.CENTER);
				linear.setPadding(0, AppUtils.dpToPixels(8F), 0, AppUtils.dpToPixels(5F));
				// 创建组件间隔
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.weight = 1.0F;
				// 创建分页视图
				LinearLayout colLayout;
				LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				rlp.weight = 1.0F;
				for (int i = 0; i < this.columnCount; i++) {
					colLayout = new LinearLayout(this.context);
					colLayout.setOrientation(LinearLayout.HORIZONTAL);
					colLayout.setGravity(Gravity.CENTER_VERTICAL);
					int pd = AppUtils.dpToPixels(12.5F);
					colLayout.setPadding(pd, 0, pd, 0);
					for (int j = 0; j < this.rowCount; j++) {
						// 获取数据
						int index = (this.rowCount * i) + startIndex + j;
						view = null;
						// 创建书籍封面项
						BookInfoItem bookItem = null;
						if (index < size) {
							bookItem = this.bookList.get(index);
							if ((bookItem != null)) {
								view = createCoverView(bookItem);
								// The listener carries the absolute list index, not the slot on
								// the page.
								view.setOnClickListener(new CoverItemClickListener(this, view, index));
							}
						}
						// 占位空间
						if (view == null) {
							view = createCoverView(null);
							view.setVisibility(View.INVISIBLE);
						}
						colLayout.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// An empty spacer with weight 1 goes between neighbouring covers but not
						// after the last one, so the free width is split evenly between them.
						if (j != this.rowCount - 1) {
							LinearLayout spacing = new LinearLayout(this.context);
							colLayout.addView(spacing, lp);
						}
					}
					linear.addView(colLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Weighted spacers separate the strips vertically in the same way.
					if (i != this.columnCount - 1) {
						LinearLayout spacing = new LinearLayout(this.context);
						linear.addView(spacing, rlp);
					}
				}
			}
		}
		if (linear != null) {
			container.addView(linear);
			view = linear;
		}

		return view;
	}

	// 创建封面控件
	private View createCoverView(BookInfoItem item) {
		// The book name colour is chosen from day or night mode when the cover is built, so pages
		// already built keep their colour until the adapter rebuilds them.
		StyleBookCoverView cover = new StyleBookCoverView(this.context);
		cover.setBookNameSingleLine(true);
		cover.setDefaultBookCoverResId(R.drawable.default_cover_recommend);
		cover.setDrawablePullover(this.drawablePuller);
		cover.getCoverView().setCornerRadius(AppUtils.dpToPixels(5F));

		// 填充数据
		if (item != null) {
			cover.setImageUrl(item.imageUrl);
			cover.setBookName(item.bookName, false);
		}
		else {
			// A null item sets no image URL and a null name. Such covers are built only as
			// invisible placeholders.
			cover.setBookName(null, false);
		}

		// 样式选择
		cover.setBookNameTextColor(ApplicationInit.appContext.getResources().getColor(
				ReaderSettings.getInstance().isDayMode() ? R.color.common_black : R.color.uniform_dark_gray));

		return cover;
	}

}
