/*
 * Binds ChapterInfo entries to ROChapterItem rows, highlights the current chapter and chooses what
 * each row's price area shows. getView reuses a row only when it is an ROChapterItem not tagged
 * "selected". bindChapterItem then checks the states in order: downloaded, waiting in a live batch
 * download, free, purchased, or priced. The selected-key set and index can be replaced after
 * construction.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.util.Set;

/**
 * 章节列表显示的适配器
 */
public final class ChapterListAdapter extends BaseAdapter {
	private Context context;
	private ChapterInfo[] chapters;
	private Set<String> selectedKeys;
	private int selectedIndex;
	/**
	 * Height in pixels; the constructor replaces the initial 60 with 60 dp converted to pixels.
	 */
	private int itemHeight = 60;
	private CancelClickListener listener;

	/**
	 * Labels are read once when the class loads, so ApplicationInit.appContext must already be set
	 * by then.
	 */
	private static String freeLabel = ApplicationInit.appContext.getString(R.string.free);
	private static String subscribeLabel = ApplicationInit.appContext.getString(R.string.label_subscribemanager);
	private static String purchasedLabel = ApplicationInit.appContext.getString(R.string.chapter_purchased);

	public ChapterListAdapter(Context context, ChapterInfo[] chapters, int selectedIndex,CancelClickListener listener) {
		this.context = context;
		this.chapters = chapters;
		this.selectedIndex = selectedIndex;
		this.listener=listener;
		itemHeight = AppUtils.dpToPixels(60.0f);
	}

	public final void setSelectedKeys(Set<String> keys) {
		this.selectedKeys = keys;
	}

	@Override
	public final int getCount() {
		return chapters == null ? 0 : chapters.length;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not the chapter.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	private View getChapterItemView(int i, View view) {
		ROChapterItem item = null;
		// Rows of another view type, and rows tagged "selected" by bindChapterItem, are replaced
		// by a new row of itemHeight.
		if (view == null || !(view instanceof ROChapterItem)
				|| (view.getTag() != null && view.getTag().equals("selected"))) {
			item = new ROChapterItem(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemHeight);
            item.setLayoutParams(params);
		} else {
			item = (ROChapterItem) view;
		}

		boolean isAdded = false;
		ChapterInfo chapter = chapters[i];
		if (selectedKeys != null && chapter != null) {
			// A chapter counts as added when the set holds either its chapterSize or its itemId
			// string.
			isAdded = selectedKeys.contains(chapter.getChapterSize()) || selectedKeys.contains(chapter.getItemId());
		}

		boolean isSelected = selectedIndex == i;

		bindChapterItem(i, chapter, item, isAdded, isSelected,listener);

		view = item;

		return view;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		return getChapterItemView(i, view);
	}


	/**
	 * 设置章节列表项显示的章节信息
	 * 
	 * @param index
	 *            列表位置
	 * @param aPublic
	 *            章节信息
	 * @param item
	 *            ChapterItem对象
	 * @param isAdded
	 *            章节是否在已选集合中
	 * @param isSelected
	 *            是否已选择
	 * @param listener
	 *            等待下载项的点击回调
	 */
	public static void bindChapterItem(final int index, ChapterInfo aPublic, final ROChapterItem item, final boolean isAdded, final boolean isSelected,CancelClickListener listener) {
		// Returns without binding when either argument is null, so a reused row keeps showing its
		// previous chapter.
		if (aPublic == null || item == null) {
			return;
		}

		WaitingClickListener waitListener = null;
		// The row shows the catalog's title as it is.
		item.setChapterName(aPublic.getChapterTitle());
        item.setId(index);

        item.setItemId(aPublic.getItemId());
        // Clears the listener from an earlier binding; only the waiting state sets a new one.
        item.setWaittingClickListener(null);
        int coinPrice = aPublic.getCoinPrice();
        boolean isPaid = aPublic.isPaid();
        int discount = 0;
        // Reset so that a reused row shows no original price unless the priced branch sets one.
        item.setCoinOriginal("");
        
        
		if (isSelected) {
			item.setTag(new String("selected"));
			item.setColor(ApplicationInit.appContext.getResources().getColor(R.color.uniform_red));
			item.setBackgroundResource(R.drawable.list_height_selector);
		} else {
			item.setTag(null);
			item.setColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_list_text_selector));
			item.setBackgroundResource(R.drawable.list_selector);
		}

		String priceDisplay;
		

		// Downloaded state: a local file exists and no batch progress is recorded under the
		// itemId/title key. The row shows subscribeLabel with every indicator hidden.
		if (!TextUtils.isEmpty(ChapterLoader2.buildLocalPath(aPublic))&& !BatchPurchaseHelper.hasProgress(BatchPurchaseHelper.joinKey(aPublic.getItemId(), aPublic.getChapterTitle()))) // 已经下载
		{
			priceDisplay = subscribeLabel;
			item.setCoinVisibility(View.GONE);
			item.setHintDownloadVisibility(View.GONE);
			item.setWaittingDownloadVisibility(View.GONE);
		} else if (BatchPurchaseHelper.isTaskAlive() && (!aPublic.isPaid() || (SessionManager.getSession() != null && isAdded)) && BatchPurchaseHelper.canDownloadChapter(aPublic)) {
			item.setCoinVisibility(View.GONE);
			item.setHintDownloadVisibility(View.GONE);
			item.setWaittingDownloadVisibility(View.VISIBLE);
			item.setWaittingPercent(BatchPurchaseHelper.getProgress(BatchPurchaseHelper.joinKey(aPublic.getItemId(), aPublic.getChapterTitle())));
			waitListener = (listener != null ? new WaitingClickListener(listener,item, aPublic) : null);
			item.setWaittingClickListener(waitListener);
			priceDisplay = "";
		} else {
			if (!isPaid) // 免费章节
			{
				priceDisplay = freeLabel;
				item.setCoinVisibility(View.GONE);
				item.setHintDownloadVisibility(View.GONE);
				item.setWaittingDownloadVisibility(View.GONE);
			} else {
				if (SessionManager.getSession() != null && isAdded) {
					priceDisplay = purchasedLabel;
					item.setCoinVisibility(View.GONE);
					item.setHintDownloadVisibility(View.GONE);
					item.setWaittingDownloadVisibility(View.GONE);
				} else {
					// Prices below 10 get two trailing spaces: 5 becomes "5  ", while 12 stays
					// "12".
					priceDisplay = coinPrice + (coinPrice / 10 == 0 ? "  " : "");
					if (aPublic.getGiftFlag() == 1) {
						item.setGiftCoin();
					}
					// A paid chapter priced 0 hides the coin and shows the download hint instead.
					item.setCoinVisibility(coinPrice == 0 ? View.GONE : View.VISIBLE);
					item.setHintDownloadVisibility(coinPrice == 0 ? View.VISIBLE : View.GONE);
					item.setWaittingDownloadVisibility(View.GONE);
					
					// If the original price is "50" and the coin price 30, "50" is shown; "30"
					// shows nothing. An unparsable value leaves discount at 0, so any non-zero
					// price shows that raw text.
					try {
						discount = Integer.parseInt(aPublic.getOriginalPrice());
					} catch (Exception e) {
						Logger.debug(e);
					}
					if (discount != coinPrice) {
						item.setCoinOriginal(aPublic.getOriginalPrice());
					}
				}
			}

		}
		// Set after every branch; the waiting state passes an empty string.
		item.setChapterPrice(priceDisplay);
	}

	/**
	 * Only stored; rows pick up the new index the next time they are bound.
	 */
	public final void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}
}
