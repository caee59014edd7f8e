/*
 * Feeds a list of FormGroup items into StyleView rows and configures each new row from the owning
 * StyleLayout's shared helpers. Each position gets a cached state Bundle under an int key packed
 * from the layout's current index, layer count and position. That Bundle is refreshed with the tab
 * selections the layout stores per position, and StyleAdapterStateRestorer writes those selections
 * back when a row reports a change. Rows whose Bundle has data_chang set to 1 reapply a cached
 * FormEntity and rerun the ajax handling.
 */
package com.nd.android.pandareader.zone.style.view;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.pandareader.zone.style.FormGroup;
import com.nd.android.pandareader.zone.style.StyleHelper;
import com.nd.netprotocol.FormEntity;

import java.util.ArrayList;

final class StyleLayoutAdapter extends BaseAdapter {
	final StyleLayout layout;
	private ArrayList<FormGroup> styleItems;
	
	private ItemStateListener stateRestorer = new StyleAdapterStateRestorer(this);
	
	/**
	 * Bundles stored by packed key, kept across row recycling so a row gets its own state back on
	 * rebind.
	 */
	SparseArray<Bundle> stateCache = new SparseArray<Bundle>();
	
	public StyleLayoutAdapter(StyleLayout layout) {
		this.layout = layout;
	}
	public final void setStyleItems(ArrayList<FormGroup> styleItems) {
		this.styleItems = styleItems;
	}
	@Override
	public final int getCount() {
		return styleItems == null ? 0 : styleItems.size();
	}
	@Override
	public final Object getItem(int position) {
		return getStyleItem(position);
	}
	private FormGroup getStyleItem(int position) {
		// Returns null past the end, which getView relies on when it asks for position + 1 on the
		// last row.
		return styleItems != null && position < styleItems.size() ? styleItems.get(position) : null;
	}
	@Override
	public final long getItemId(int position) {
		return 0;
	}
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		StyleView child;
		// Only a fresh row receives the layout's helpers and listeners; a recycled row keeps the
		// ones it already has and gets only a new state key.
		if(view == null) {
			child = new StyleView(layout.getContext());
			child.setViewPageDampingSupport(layout.viewPageDamping);
			child.setStateKey(layout.describe(position));
			child.setTopPadding(layout.firstStyleViewTopPadding);
			child.setStyleListView(layout.listView);
			child.setStyleViewBuilder(layout.styleManager);
			child.setDataPullover(layout.requestHandler);
			child.setDrawablePullover(layout.imageLoader);
			child.setStyleDrawableObserver(layout.bitmapCache);
			child.setOnStyleClickListener(layout.styleClickListener);
			child.setOnItemStateChangedListener(stateRestorer);
			child.setOnStyleLayoutMoreListener(layout.dataListener);
		}else {
			child = (StyleView)view;
			child.setStateKey(layout.describe(position));
		}
		FormGroup item = getStyleItem(position);
		Bundle state = getItemState(position);
		child.setArguments(layout.arguments);
		child.attachBundle(state);
		// hasNext is false only for the last row. With 3 items, position 2 gets false.
		child.setHasNext(position < getCount() - 1);
		child.setModelCode(layout.modelCode);
		child.setOnlyOne(getCount() == 1);
		FormGroup next = getStyleItem(position + 1);
		Bundle nextState = getItemState(position + 1);
		// On the last row, next is null, but getItemState still creates and caches a Bundle for
		// the position past the end.
		child.setDriverVisibility(next, nextState);
		// Data is bound only when isNewStyle reports true.
		if(child.isNewStyle()) {
			child.bindData(item);
		}
		child.setColorFilter(layout.colorFilter);
		// When data_chang is 1, a cached FormEntity under data_cache, if present, is set into the
		// form for the stored tab index. Then the url_data_chang action is rerun through
		// StyleHelper.handleReadAjax with false as its last argument.
		int data_chang = state.getInt("data_chang", 0);
		if (data_chang == 1) { 
			if (child != null && state != null) {
				int item_position = state.getInt("item_position", -1);
				int item_tabindex = state.getInt("item_tabindex", 0);
				Object cache = state.getSerializable("data_cache");
				if (cache != null && cache instanceof FormEntity)
				{
					FormView formView = child.getForm(item_tabindex);
					if (formView != null)
					{
						formView.set((FormEntity)cache);
						formView.refresh();
					}
				}
			}
			StyleHelper.handleReadAjax(state.getString("url_data_chang"), child, state, layout.requestHandler, false);
		}
		return child;
	}
	
	private Bundle getItemState(int position) {
		// Packs currentIndex into bits 16 and up, layerCount into bits 8 to 15, and position into
		// the low 8 bits. For currentIndex 1, layerCount 2 and position 3, the key is 65536 + 512
		// + 3 = 66051. A position or layer count of 256 or more spills into the next field.
		int stateKey = layout.currentIndex << 16 | layout.layerCount << 8 | position;
		Bundle state = stateCache != null ? stateCache.get(stateKey) : null;
		// The first request for a key creates a Bundle with is_view_init and is_styleview_frist
		// set to true and caches it, so later calls get the same object back.
		if(state == null) {
			state = new Bundle();
			state.putBoolean("is_view_init", true);
			state.putBoolean("is_styleview_frist", true);
			if(stateCache != null) {
				stateCache.put(stateKey, state);
			}
		}
		// These entries are rewritten on every call, so the layout's stored tab selections
		// override whatever the Bundle held before.
		state.putInt("item_tabindex", layout.getIntValue(tabIndexKey(position)));
		state.putBoolean("item_tabindex_query", layout.getBooleanValue(tabIndexQueryKey(position)));
		state.putInt("item_sub_tab_index", layout.getIntValue(subTabIndexKey(position)));
		state.putInt("item_position", position);
		state.putInt("layout_tab_index", layout.currentIndex);
		state.putInt("state_key", stateKey);
		return state;
	}
	
	/**
	 * Empties the list in place, and that list is the one passed to setStyleItems, so the caller's
	 * list is emptied too.
	 */
	public final void clear() {
		if(stateCache != null) {
			stateCache.clear();
		}
		if(styleItems != null) {
			styleItems.clear();
		}
	}
	
	/**
	 * These key builders are shared with StyleAdapterStateRestorer so reads and writes use the
	 * same names; for example, position 4 gives item_tabindex_4.
	 */
	static String tabIndexKey(int position) {
		return "item_tabindex_" + position;
	}
	static String tabIndexQueryKey(int position) {
		return "item_tabindex_query_" + position;
	}
	static String subTabIndexKey(int position) {
		return "item_sub_tab_index_" + position;
	}
}
