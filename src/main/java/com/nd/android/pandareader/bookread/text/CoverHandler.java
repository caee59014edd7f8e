/*
 * Applies loaded covers on the handler's thread. For each message whose obj is a CoverMessage, it
 * converts the bitmap to a drawable and sets it on the message's cover view.
 */
package com.nd.android.pandareader.bookread.text;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.common.BitmapUtils;

/**
 * 封面更新消息处理
 * 
 */
final class CoverHandler extends Handler {
	/**
	 * 当前适配器对象
	 */
	/*package*/ final RecommendPagerAdapter owner;

	/**
	 * @param recommendPagerAdapter 当前适配器对象
	 */
	/*package*/ CoverHandler(RecommendPagerAdapter recommendPagerAdapter) {
		this.owner = recommendPagerAdapter;
	}

	@Override
	public void handleMessage(Message msg) {
		Object o = msg.obj;
		if (o != null 
				&& o instanceof CoverMessage) {
			CoverMessage cover = (CoverMessage) o;
			// A bitmap recycled after loading is skipped, so it is never drawn.
			if (BitmapUtils.isBitmapRecycled(cover.bitmap)) {
				return; // 位图已经被回收，不再更新
			}
			if (cover.view != null) {
				Drawable drawable = BitmapUtils.toDrawable(cover.bitmap);
				cover.view.setBookCover(drawable);
			}
		}
	}
}
