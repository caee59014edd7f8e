/*
 * Pages a list of FavoriteFile entries for a ViewPager as grids of book covers: one row of up to
 * seven columns in landscape, and two rows of four otherwise. Each page is built from scratch in
 * instantiateItem, with cells from createCoverView. A cell shows a cached drawable, or shows the
 * default cover and queues a CoverLoadTask on the WorkerThread started in the constructor. That
 * task fills coverCache and messages the CoverHandler, which sets the loaded cover; a cell click
 * goes through CoverClickListener to the OnItemClickListener set here.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.text.favorites.FavoriteFile;
import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.bookshelf.CoverCache;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.view.BookCoverLayout;
import com.nd.android.pandareader.common.view.CoverSize;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.style.view.StyleBookCoverView;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.wscc.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推荐阅读PagerAdapter
 * @desc 每页自动处理行数列数，在横竖屏幕下，自动适配
 * 
 */
public final class RecommendPagerAdapter extends android.support.v4.view.PagerAdapter {
	/**
	 * @desc 上下文对象
	 */
	private Context context;
	
	/**
	 * @desc 数据列表
	 */
	private ArrayList<FavoriteFile> items;
	/**
	 * @desc 数据个数
	 */
	private int itemCount;
	
	/**
	 * @desc 横屏时，默认一页显示一行，竖屏时，默认一页显示两行
	 */
	private int rowCount;
	
	/**
	 * 每行显示个数
	 */
	private int columnCount;
	
	/**
	 * 默认（未获取到封面时显示的图片）
	 */
	private Bitmap defaultCover;
	/**
	 * 默认宽度
	 */
	/*package*/ int coverWidth;
	/**
	 * 默认高度
	 */
	/*package*/ int coverHeight;
	
	/**
	 * @desc 封面加载线程
	 */
	private WorkerThread loaderThread;
	
	/**
	 * @desc 封面缓存表
	 */
	/*package*/ HashMap<String, SoftReference<Drawable>> coverCache;
	
	/**
	 * @desc 消息用于更新UI
	 */
	/*package*/ Handler handler = new CoverHandler(this);
	
	/**
	 * 设置数据
	 * @param items 数据列表
	 */
	public void setItems(ArrayList<FavoriteFile> items) {
		// Keeps the list by reference; itemCount is 0 for a null list and feeds getCount.
		this.items = items;
		// 记录图书的个数
		this.itemCount = (this.items != null) ? this.items
				.size() : 0;
	}
	
	/*package*/ android.widget.AdapterView.OnItemClickListener itemClickListener;
	
	/**
	 * 点击监听事件
	 * @param listener 点击监听接口实现
	 */
	public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	/**
	 * 构造推荐，阅读适配器
	 * @param context 上下文对象
	 */
	public RecommendPagerAdapter(Context context) {
		super();
		this.context = context;
		// Cover size for both loaded and default covers comes from dimension resources and is
		// shared with CoverLoadTask.
		this.coverWidth = (int) context.getResources().getDimension(R.dimen.recommend_default_width);
		this.coverHeight = (int) context.getResources().getDimension(R.dimen.recommend_default_height);
		this.coverCache = new HashMap<String, SoftReference<Drawable>>();
		// The loader thread starts here, so covers can be queued as soon as the first page is
		// built.
		this.loaderThread = new WorkerThread(this, (byte) 0);
		this.loaderThread.start();
		
		// The grid shape is fixed once, from the screen size and orientation at construction.
		ScreenSize size = ScreenSize.getCurrent();
		if (size.landscape) {
			this.rowCount = 1;
			// 由封面大小确定列数
			final int padding = BookCoverLayout.COVER_PADDING << 1;
			final int coverSize = BitmapUtils.getResourceSize(CoverSize.getCoverResId(CoverSize.DEFAULT)).width;
			final int itemWidth = coverSize + padding;
			// 最多放下的个数
			this.columnCount = size.width / itemWidth;
			// 每行最多显示7个
			if (this.columnCount > 7) {
				this.columnCount = 7;
			}
			
		} else {
			// 默认横竖屏下，显示不同的行数
			this.rowCount = 2;
			this.columnCount = 4;
		}
	}

	@Override
	public int getCount() {
		// Ceiling division of items by cells per page: 10 items at 2 x 4 give (10 + 7) / 8 = 2
		// pages, and 0 items give 0.
		int itemsPerPage = this.rowCount * this.columnCount;
        return (this.itemCount + itemsPerPage - 1) / itemsPerPage;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page layout itself as the key object.
		return view == object;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// The value -2 is PagerAdapter.POSITION_NONE, so after a data change every page is dropped
		// and rebuilt rather than reused.
		return -2;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the layout added in instantiateItem; a null key from an empty page is ignored.
		if (object != null && object instanceof View) {
			container.removeView((View) object);
		}
		
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 根据位置获取当前分页下的数据
		ArrayList<FavoriteFile> items = this.items;
		LinearLayout layout = null;
		// Returns null without adding a view when there is no data or when the page starts past
		// the end.
		if (items == null || items.isEmpty()) {
			return layout;
		}
		// 获取当前分页的个数
		final int count = items.size();
		// 当前分页的起始索引
		final int index = this.rowCount * position * this.columnCount;
		if (index >= count) {
			return layout;
		}
		// 添加按照列的方式操作视图装载
		layout = new LinearLayout(this.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(0, AppUtils.dpToPixels(8.0F), 0, AppUtils.dpToPixels(5.0F));
		
		// 为了让子元素租用父窗口，横竖屏等比例的剩余空间，采用Weight方式设置布局属性
		LinearLayout.LayoutParams space = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		space.weight = 1;
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		
		// 添加一页页中的行
		for (int i = 0; i < this.rowCount; i++) {
			// 新增行元素
			LinearLayout layoutRow = new LinearLayout(this.context);
			layoutRow.setOrientation(LinearLayout.HORIZONTAL);
			layoutRow.setGravity(Gravity.CENTER_VERTICAL);
			int padding = AppUtils.dpToPixels(12.5f);
			layoutRow.setPadding(padding, 0, padding, 0);
			// 添加当前行的单元格
			for (int j = 0; j < this.columnCount; j++) {
				// 当前行的元素，在数据中的索引
				int currentIdx = index + this.columnCount * i + j;
				// 如果索引超越了，直接跳过，全部显示空元素
				View cell = null;
				if (currentIdx < count) {
					final FavoriteFile file = items.get(currentIdx);
					if (file != null) {
						cell = createCoverView(currentIdx, file);
						// The listener reports this cell view and its absolute data index.
						final CoverClickListener listener = new CoverClickListener(this, cell, currentIdx);
						cell.setOnClickListener(listener);
					}
				}
				// Positions past the data, and null entries, get an invisible cell so the last
				// page keeps the full grid spacing.
				if (cell == null) {
					cell = createCoverView(currentIdx, null);
					cell.setVisibility(View.INVISIBLE);
				}
				layoutRow.addView(cell, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// 最后一个元素后面不添加空格元素
				if (j != this.columnCount - 1) {
					LinearLayout layoutSpace = new LinearLayout(this.context);
					layoutRow.addView(layoutSpace, space);
				}
			}
			layout.addView(layoutRow, LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 最后一行下面不添加空格元素
			if (i != rowCount - 1) {
				LinearLayout layoutSpace = new LinearLayout(this.context);
				layout.addView(layoutSpace, layoutParams);
			}
		}
		
		if (layout != null) {
			container.addView(layout);
		}
		
		return (layout);
	}
	
	/**
	 * 创建一个封面视图
	 * @param position 当前项位置
	 * @param file 收藏对象
	 * @return 返回视图对象
	 */
	private View createCoverView(int position, FavoriteFile file) {
		StyleBookCoverView coverImg = new StyleBookCoverView(this.context);
		// 设置单行显示，超过部分压缩
		coverImg.setBookNameSingleLine(true);
		// 默认资源图片
		coverImg.setDefaultBookCoverResId(R.drawable.default_cover_recommend);
		
		int textColor = 0;
		// The name text colour follows the reader's day or night mode.
		boolean dayMode = ReaderSettings.getInstance().isDayMode();
		if (dayMode) {
			Resources res = ApplicationInit.appContext.getResources();
			textColor = res.getColor(R.color.common_black);
		} else {
			Resources res = ApplicationInit.appContext.getResources();
			textColor = res.getColor(R.color.uniform_dark_gray);
		}
		coverImg.setBookNameTextColor(textColor);
		coverImg.getCoverLayout().setSpacing(AppUtils.dpToPixels(5.0F));

		String bookName = null, bookPath = null;
		
		if (file != null) {
			final File diskFile = file.file;
			if (file.source != null) {
				final HistoryItem data = file.source;
				String chapterName4Logo = data.getChapterName();
				String sourcePath = data.getBookName();
				String coverPath = data.getCoverPath();

				// A valid ResourceTag with a payload supplies the file name directly.
				ResourceTag resTag = new ResourceTag(sourcePath);
				String fileName;

				if (resTag.isValid() && resTag.getPayload() != null) {
					fileName = resTag.getPayload();
				} else if (chapterName4Logo != null && ((coverPath != null && !coverPath
						.equals("")) || sourcePath.endsWith(".txt") || sourcePath.endsWith("gif"))) {

					// The name is the segment after the last slash, unless getBookNameFromUrl
					// returns a non-null name for the cover path, in which case that name is used.
					fileName = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
					
					FavoriteDatabase db = new FavoriteDatabase();
					db.openDatabase();
					String urlName = AppUtils.getBookNameFromUrl(coverPath);
					
					if (urlName == null) {
						chapterName4Logo = "";
					} else {
						fileName = urlName;
					}
					
					AppUtils.stripSpacedPrefix4(chapterName4Logo);
					
					db.close();

				} else if (chapterName4Logo != null && sourcePath.endsWith(".ndz")) {
					fileName = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
					if (chapterName4Logo.length() >= 8) {
						chapterName4Logo.substring(4, (chapterName4Logo.length() - 4));
					}

				} else {
					fileName = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
				}
				
				// The display name comes from BookFileHelper. The path usually resolves the
				// history book name, but a non-empty name from the cover URL switches it to the
				// matching .ndl file found by resolveExistingPath.
				bookName = BookFileHelper.getDisplayName(fileName);
				bookPath = StorageUtils.resolvePath(file.source.getBookName());
				// 有封面地址时，优先使用对应的ndl文件
				if (!TextUtils.isEmpty(file.source.getCoverPath())) {
					String ndlName = AppUtils.getBookNameFromUrl(file.source.getCoverPath());
					if (!TextUtils.isEmpty(ndlName)) {
						bookPath = StorageUtils.resolveExistingPath(ndlName + ".ndl");
					}
				}
			} else if (diskFile != null) {
				// A disk file uses its own name and absolute path.
				bookName = BookFileHelper.getDisplayName(diskFile.getName());
				diskFile.getName();
				bookPath = diskFile.getAbsolutePath();
			} else {
				bookPath = null;
				bookName = null;
			}
			coverImg.setBookName(bookName, false);
			// The cache key is the path, or the name when the path is empty, matching the key
			// CoverLoadTask writes.
			String flag = preferNonEmpty(bookPath, bookName);
			// 尝试从缓存中读取对象
			if (this.coverCache == null
					|| this.coverCache.get(flag) == null
					|| BitmapUtils.isDrawableUnusable(this.coverCache
							.get(flag).get())) {
				// 获取封面，为了快速显示，先显示默认封面
				if (this.defaultCover == null) {
					CoverCache cache = CoverCache.getInstance();
					this.defaultCover = cache.getScaledCover(null, null,
							this.coverWidth, this.coverHeight);
				}
				Drawable drawable = BitmapUtils.toDrawable(this.defaultCover);
				// 表示获取新的封面的尝试
				coverImg.setBookCover(drawable);
				// 启动线程，自动加载对应书籍的封面
				if (this.loaderThread != null) {
					// The cell gets its real cover later through CoverHandler.
					Runnable run = new CoverLoadTask(this, bookPath, bookName,
							position, coverImg);
					this.loaderThread.enqueue(run);
				}

			} else {
				Drawable drawable = coverCache.get(flag).get();
				coverImg.setBookCover(drawable);
			}
		} else {
			// Placeholder cells get an empty name and no cover load.
			coverImg.setBookName("", false);
		}
		
		return coverImg;
	}
	
	/**
	 * 返回有效的前者，否则，返回后者
	 * @param a 前者字符串
	 * @param b 后者字符串
	 * @return 返回结果
	 */
	static String preferNonEmpty(String a, String b) {
		// For example, ("", "Book") and (null, "Book") give "Book", while ("/a.txt", "Book") gives
		// "/a.txt".
		return (!TextUtils.isEmpty(a)) ? a : b;
	}
}
