/*
 * Loads one book cover on the adapter's WorkerThread. It asks CoverCache for a bitmap scaled to
 * the adapter's cover size and stores a drawable of it in the adapter's coverCache. It then sends
 * a CoverMessage to the adapter's handler so the view is updated on that handler's thread.
 */
package com.nd.android.pandareader.bookread.text;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.nd.android.pandareader.bookshelf.CoverCache;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.zone.style.view.StyleBookCoverView;

import java.lang.ref.SoftReference;

/**
 * 封面更新任务
 * 
 */
final class CoverLoadTask implements Runnable {
	/**
	 * 当前数据表对象的位置
	 */
	private final int position;
	/**
	 * 当前封面视图对象
	 */
	private final StyleBookCoverView view;
	/**
	 * 书本路径
	 */
	private final String path;
	/**
	 * 书本名称
	 */
	private final String name;
	/**
	 * 当前适配器对象
	 */
	/*package*/ final RecommendPagerAdapter owner;
	/**
	 * @param recommendPagerAdapter 当前适配器对象
	 * @param bookPath 书本路径
	 * @param mainName 书本名称
	 * @param itemIndex 当前项位置
	 * @param bookCoverImg 封面视图对象
	 */
	/*package*/ CoverLoadTask(RecommendPagerAdapter recommendPagerAdapter,
			String bookPath, String mainName, int itemIndex,
			StyleBookCoverView bookCoverImg) {
		this.owner = recommendPagerAdapter;
		this.path = bookPath;
		this.name = mainName;
		this.position = itemIndex;
		this.view = bookCoverImg;
	}

	@Override
	public void run() {
		Bitmap cover = null;
		CoverCache cache = CoverCache.getInstance();
		cover = cache.getScaledCover(this.path, this.name, this.owner.coverWidth, this.owner.coverHeight);
		// 封面获取失败时，跳过
		if (BitmapUtils.isBitmapRecycled(cover)) {
			cover = null;
			return;
		}
		CoverMessage msg = new CoverMessage(this.owner, this.position, this.view, cover);
		Drawable drawable = BitmapUtils.toDrawable(cover);
		// The key is preferNonEmpty(path, name), the same key createCoverView looks up, so later
		// cells for this book skip loading while the soft reference holds.
		this.owner.coverCache.put(RecommendPagerAdapter.preferNonEmpty(this.path, this.name), new SoftReference<Drawable>(drawable));
		if (this.owner.handler != null) {
			Message.obtain(this.owner.handler, 0, msg).sendToTarget();
		}
	}

}
