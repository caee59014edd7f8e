/*
 * A single book store page: a full-size StyleLayout that renders style content, with a search bar
 * that stays hidden until showTopBar places it over the top. The constructor gives the layout its
 * own style builder, request handler, image loader and bitmap cache, which release tears down.
 * Loading is lazy: setAction and setUrl store the inputs, the first isLoaded call reports not
 * loaded, and load picks a loader from the action and hands it this view and the URL. saveHistory,
 * restoreHistory and resumeLayout let the hosting screen pause the page and bring back its earlier
 * state.
 */
package com.nd.android.pandareader.zone;

import android.content.Context;
import android.graphics.ColorFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.view.LazyLoadable;
import com.nd.android.pandareader.skin.ColorFilterTarget;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.style.BitmapCache;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;
import com.nd.android.pandareader.zone.style.view.StyleHistoryItem;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.android.wscc.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class BookStoreLayout extends FrameLayout implements LazyLoadable,
		ColorFilterTarget {
	private StyleLayout styleLayout;
	private ZoneStyleManager styleBuilder = new ZoneStyleManager();
	private RequestHandler dataPullover = new RequestHandler();
	private ImageLoader drawablePullover = new ImageLoader();
	/**
	 * Snapshot written by saveHistory and reapplied by restoreHistory; while it is null,
	 * restoreHistory does nothing.
	 */
	private StyleHistoryItem historyState;
	private BitmapCache styleDrawableObserver = BitmapCache.create();
	private BookStoreStateListener layoutLoader;
	/**
	 * Turned to true by the first isLoaded call and never reset.
	 */
	private AtomicBoolean attached = new AtomicBoolean(false);
	/**
	 * Passed to ZoneLayoutFactory in load to choose the loader, so it must be set before load
	 * runs.
	 */
	private int action;
	private String url;
	BookStoreListener onBookStoreListener;
	private LinearLayout topBar;

	public BookStoreLayout(Context context) {
		this(context, null);
	}

	public BookStoreLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BookStoreLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.styleLayout = new StyleLayout(this.getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.TOP;
		this.addView(this.styleLayout, params);
		this.styleLayout.setViewPageDampingSupport(false);
		this.styleLayout.setStyleViewBuilder(this.styleBuilder);
		this.styleLayout.setDrawablePullover(this.drawablePullover);
		this.styleLayout.setDataPullover(this.dataPullover);
		this.styleLayout.setStyleDrawableObserver(this.styleDrawableObserver);
		// Keeps the first style view 14 dp below the top of the page.
		this.styleLayout.setFristStyleViewTopPandding((AppUtils.dpToPixels(14.0F)));
		this.topBar=new LinearLayout(this.getContext());
		this.topBar.setBackgroundResource(R.drawable.topbar_bg);
		this.topBar.setOrientation(LinearLayout.HORIZONTAL);
		this.topBar.setGravity(Gravity.CENTER);
		// A click listener makes the bar clickable, so taps on its empty area are consumed instead
		// of reaching the style layout underneath.
		this.topBar.setOnClickListener(new NoOpLayoutClickListener(this));
		// The bar starts hidden; showTopBar makes it visible and moves the style layout down.
		this.topBar.setVisibility(View.GONE);
		LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP;
		lp.topMargin = AppUtils.dpToPixels(11.0F);
		this.addView(this.topBar, lp);
		LinearLayout searchView=new LinearLayout(this.getContext());
		searchView.setBackgroundResource(R.drawable.bg_shop_search);
		searchView.setOrientation(LinearLayout.HORIZONTAL);
		searchView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.leftMargin = lp1.rightMargin = AppUtils.dpToPixels(10.0F);
		this.topBar.addView(searchView, lp1);
		TextView input=new TextView(this.getContext());
		input.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_search, 0, 0, 0); 
		input.setCompoundDrawablePadding(AppUtils.dpToPixels(5.0F)); 
		input.setGravity(Gravity.CENTER_VERTICAL);
		input.setSingleLine(true);
		input.setHintTextColor(this.getResources().getColor(R.color.uniform_white));
		input.setHint(R.string.hite_search);
		// This one device model gets a different hint string.
		if("GT-I9200".equalsIgnoreCase(Build.MODEL)){
			input.setHint(R.string.hite_search_specify);
		}
		input.setTextSize(17);
		// Tapping the hint field goes to LayoutActionClickListener, which holds this layout.
		input.setOnClickListener(new LayoutActionClickListener(this));
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		searchView.addView(input, params4);
	}
	
	public final void showTopBar(){
		if(null != this.styleLayout){
			ViewGroup.LayoutParams layoutParams = styleLayout.getLayoutParams();
			if(null != layoutParams && layoutParams instanceof FrameLayout.LayoutParams){
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layoutParams;
				// The margin is added to the current value, so each call moves the content down by
				// one more margin; two calls move it down twice.
				params.topMargin += this.getResources().getDimensionPixelSize(R.dimen.label_search_content_margin_top);
				styleLayout.setLayoutParams(params);
			}
		}
		if(null != this.topBar){
			this.topBar.setVisibility(View.VISIBLE);
		}
	}
	
	public void setOnStyleClickListener(OnStyleClickListener listener) {
		if (null != this.styleLayout) {
			this.styleLayout.setOnStyleClickListener(listener);
		}
	}

	public void setOnBookStoreListener(BookStoreListener listener) {
		this.onBookStoreListener = listener;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public final boolean isLoaded() {
		// compareAndSet succeeds only on the first call, so that call returns false and every
		// later call returns true.
		return !this.attached.compareAndSet(false, true);
	}

	@Override
	public final void load() {
		// The action chooses the loader; if the factory returns null, neither callback runs and
		// the page stays empty.
		this.layoutLoader = ZoneLayoutFactory.create(this.action);
		if (null != this.layoutLoader) {
			this.layoutLoader.onLayoutReady(this);
		}
		String useUrl=url;
		if (null != this.layoutLoader) {
			this.layoutLoader.onStyleSelected(this.styleLayout, useUrl);
		}
	}

	public final void saveHistory() {
		if (null != this.styleLayout) {
			// Pausing before taking the snapshot means the saved state is the one at the moment of
			// pausing.
			this.styleLayout.pause();
			this.historyState = this.styleLayout.getHistoryState();
		}

	}

	public final void resumeLayout() {
		if (null != this.styleLayout) {
			this.styleLayout.resume();
		}
	}

	public final void restoreHistory() {
		// Does nothing until saveHistory has stored a snapshot.
		if (null != this.historyState && null != this.styleLayout) {
			this.styleLayout.setHistoryState(this.historyState);
		}
	}

	public final void setVisibleState(boolean needRefresh,
			boolean isSupportRefresh) {
		if (null != this.styleLayout) {
			this.styleLayout.setVisibleState(needRefresh, isSupportRefresh);
		}
	}

	@Override
	public void setColorFilter(ColorFilter filter) {
		if (null != this.styleLayout) {
			this.styleLayout.setColorFilter(filter);
		}
	}

	/**
	 * Tears down the layout, cancels requests, clears the image loader and recycles cached
	 * bitmaps; the bitmap cache is then set to null, so a second call skips recycling.
	 */
	public final void release() {
		if (null != this.styleLayout) {
			this.styleLayout.destroy();
		}
		if (null != this.styleBuilder) {
			this.styleBuilder.release();
		}
		if (null != this.dataPullover) {
			this.dataPullover.cancel();
		}
		if (null != this.drawablePullover) {
			this.drawablePullover.clearPending();
			this.drawablePullover.clearCache();
			this.drawablePullover.release();
		}
		if (null != this.styleDrawableObserver) {
			this.styleDrawableObserver.recycleAll();
			this.styleDrawableObserver = null;
		}

	}

	public final StyleLayout getStyleLayout() {
		return this.styleLayout;
	}
	
}
