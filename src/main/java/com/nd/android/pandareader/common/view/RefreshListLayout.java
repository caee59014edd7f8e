/*
 * Wraps a ListView inside a RefreshLayout and exposes list-level methods on it. The constructor
 * builds the list with a transparent selector, no fading edge and a footer inflated from
 * meta_footer, then adds it to fill this layout. It also registers this layout as the parent's
 * header refresh listener. The parent's refresh and scroll callbacks arrive at onRefresh and
 * onScrollChanged, which pass them to the ListLoadListener set through setOnRefreshListListener.
 * Adapters given to setAdapter are wrapped in a HeaderFooterListAdapter built with this layout's
 * headerViews and footerViews lists. The inherited refresh methods are overridden to throw, so
 * this class reaches the parent's behaviour through super.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nd.android.wscc.R;

import java.util.ArrayList;

/**
 * 可刷新ListView
 *
 */
public class RefreshListLayout extends RefreshLayout implements RefreshScrollListener {	
	/**
	 * The only child of this layout, created in the constructor; the null checks in the setters
	 * guard calls that could come before it exists.
	 */
	private ListView listView;
	/**
	 * Header and footer items are held here and handed to every HeaderFooterListAdapter that
	 * setAdapter creates.
	 */
	private ArrayList<ListItem> headerViews;
	private ArrayList<ListItem> footerViews;
	
	/**
	 * The single view added with ListView.addFooterView; it is separate from the footerViews list,
	 * and hasFooterAttached and detachFooter act only on it.
	 */
	private View footerView;
	/**
	 * Created with a reference to this layout and installed on the list in the constructor.
	 */
	private AbsListView.OnScrollListener scrollListener = new RefreshListScrollListener(this);
	private ListAdapter wrappedAdapter;
	// 刷新监听器
	ListLoadListener refreshListener;
	
	AbsListView.OnScrollListener externalScrollListener;
   public RefreshListLayout(Context context) {
      this(context, null);
   }

	public RefreshListLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RefreshListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Goes through super because this class's own setMode throws.
		super.setMode(3);
		// Goes through super because the override throws; this makes onRefresh and onScrollChanged
		// below the receivers of the parent's events.
		super.setOnHeaderViewRefreshListener(this);
				
		headerViews = new ArrayList<ListItem>();
		footerViews = new ArrayList<ListItem>();
		footerView = View.inflate(getContext(), R.layout.meta_footer, null);
		
		listView = new ListView(getContext());
		listView.setDrawSelectorOnTop(false);
		listView .setScrollingCacheEnabled(false);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);
		listView.setFooterDividersEnabled(true);
		listView.setHeaderDividersEnabled(true);
		// Added in the constructor, so it is already on the list before any adapter is set.
		listView.addFooterView(footerView);
		listView.setOnScrollListener(scrollListener);
		// The list fills this layout in both directions.
		addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
	}

	public void setDivider(Drawable divider) {
		if (listView != null)
			listView.setDivider(divider);
	}

	public void setDividerHeight(int height) {
		if (listView != null)
			listView.setDividerHeight(height);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (listView != null)
			listView.setOnItemClickListener(listener);
	}
	
	@Override
	public void onRefresh() {
		// With no listener set, the refresh event is dropped.
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	/**
	 * 更新外层List的滚动状态
	 * @param offset
	 */
	@Override
	public void onScrollChanged(int offset) {
		if (refreshListener != null)
			refreshListener.onScrollChanged(offset);
	}
	
	/**
	 * 添加一个下拉项
	 * @param view 下拉项
	 */
	public final void addFooterView(View view) {
		// Each call appends, so adding the same view twice gives two entries. Only invalidate is
		// called here; no adapter notification is made.
		if (footerViews != null) {
			footerViews.add(new ListItem(view));
			invalidate();
		}
	}
	
	/**
	 * 检查列表中是否存在指定的下拉项
	 * @param view 下拉项
	 * @return
	 * true/存在<br>
	 * false/不存在
	 */
	public final boolean containsFooterView(View view) {
		boolean result = false;
		
		if (footerViews != null && footerViews.size() > 0) {
			int count = footerViews.size();
			for (int i = 0; i < count; ++i) {
				// Matches by reference identity, not by equals.
				if (footerViews.get(i).view == view) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 移除指定的下拉项
	 * @param view 下拉项
	 */
	public final void removeFooterView(View view) {
		if (footerViews == null)
			return;
		
		// Only the first matching entry is removed. The loop breaks straight after the removal, so
		// shifted indexes are never read.
		int count = footerViews.size();
		for (int i = 0; i < count; ++i) {
			if (footerViews.get(i).view == view) {
				footerViews.remove(i);
				invalidate();
				break;
			}
		}
	}	
	
	/**
	 * 返回列表数据适配器
	 * @return the adapter
	 */
	public final ListAdapter getAdapter() {
		return wrappedAdapter;
	}
	
	/**
	 * 设置列表数据适配器
	 * @param adapter the adapter to set
	 */
	public void setAdapter(ListAdapter adapter) {
		if (listView != null) {
			// A new wrapper is built on every call; getAdapter returns this wrapper, not the
			// adapter passed in. Passing null clears the list's adapter.
			if (adapter != null)
				wrappedAdapter = new HeaderFooterListAdapter(adapter, headerViews, footerViews);
			else
				wrappedAdapter = null;
			
			listView.setAdapter(wrappedAdapter);
		}
	}
	
	public final boolean hasFooterAttached() {
		// Counts the ListView's own footers, which holds footerView from the constructor; entries
		// in footerViews do not affect this.
		return listView != null && listView.getFooterViewsCount() != 0 && footerView != null;
	}
	
	public final void detachFooter() {
		// Once footerView is removed the footer count can drop to zero, and then later calls do
		// nothing.
		if (listView != null && listView.getFooterViewsCount() != 0 && footerView != null)
			listView.removeFooterView(footerView);
	}
	
	public final void clearMode() {
		// Goes through super, since the local setMode throws.
		super.setMode(0);
	}
	
	public final void completeHeaderRefresh() {
		// Both of these delegate to the parent because the same-named overrides below throw.
		super.doHeaderViewRefreshComplete();
	}
	
	/**
	 * 是否处于刷新状态
	 * @return
	 */
	public final boolean isHeaderRefreshing() {
		return super.isHeaderViewRefresh();
	}
	
	public void setOnRefreshListListener(ListLoadListener listener) {
		refreshListener = listener;
	}
	
	public void setOnExternalScrollListener(AbsListView.OnScrollListener listener) {
		externalScrollListener = listener;
	}
	
	// The inherited refresh operations below are not supported and always throw.
	@Override
	public void setMode(int mode) {
		throw new UnsupportedOperationException("Required method setMode was deprecated.");
	}
	
	@Override
	public void doHeaderViewRefresh() {
		throw new UnsupportedOperationException("Required method doHeaderViewRefresh was deprecated.");
	}
	
	@Override
	public void doFooterViewRefresh() {
		throw new UnsupportedOperationException("Required method doFooterViewRefresh was deprecated.");
	}
	
	@Override
	public void doHeaderViewRefreshComplete() {
		throw new UnsupportedOperationException("Required method doHeaderViewRefreshComplete was deprecated.");		
	}

	@Override
	public void doFooterViewRefreshComplete() {
		throw new UnsupportedOperationException("Required method doFooterViewRefreshComplete was deprecated.");	
	}

	@Override
	public boolean isHeaderViewRefresh() {
		throw new UnsupportedOperationException("Required method isHeaderViewRefresh was deprecated.");
	}
	
	@Override
	public boolean isFooterViewRefresh() {
		throw new UnsupportedOperationException("Required method isFooterViewRefresh was deprecated.");
	}

	@Override
	public void setOnHeaderViewRefreshListener(RefreshScrollListener listener) {
		// The constructor calls the parent's version directly to register this layout, so this
		// override is never needed for setup.
		throw new UnsupportedOperationException("Required method setOnHeaderViewRefreshListener was deprecated.");
	}
	
	@Override
	public void setOnFooterViewRefreshListener(RefreshScrollListener listener) {
		throw new UnsupportedOperationException("Required method setOnFooterViewRefreshListener was deprecated.");
	}
}
