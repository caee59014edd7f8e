/*
 * Binds each filter group to a SearchFilterLayout row. A recycled view is reused only when it is
 * that type, and the skin is reapplied on every bind. setFilters only stores the list reference
 * without notifying, so the callback follows it with setAdapter or notifyDataSetChanged.
 */
package com.nd.android.pandareader.zone.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.search.view.SearchFilterLayout;
import com.nd.netprotocol.NdSearchFilterData.SearchFilter;

import java.util.ArrayList;

public final class SearchFilterAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<SearchFilter> filters;

    public SearchFilterAdapter(Context context) {
        this.context = context;
    }

    public final void setFilters(ArrayList<SearchFilter> filters) {
        this.filters = filters;
    }

    @Override
    public final int getCount() {
        return filters != null ? filters.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // getItem and getItemId carry no data; rows are known by position only.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SearchFilterLayout filterLayout = null;
        if (convertView != null && convertView instanceof SearchFilterLayout) {
            filterLayout = (SearchFilterLayout) convertView;
        } else {
            filterLayout = new SearchFilterLayout(context);
        }

        filterLayout.setSearchFilter(filters.get(position));
        SkinManager.getInstance().applySkin(filterLayout);
        return filterLayout;
    }

}
