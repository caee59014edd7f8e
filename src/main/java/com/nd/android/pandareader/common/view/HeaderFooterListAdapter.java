/*
 * Presents header items, then the rows of a wrapped ListAdapter, then footer items as one list, so
 * position 0 is the first header and position headerCount is the first wrapped row. Each
 * ListAdapter call subtracts the header count from the position and sends wrapped rows to the
 * inner adapter. Header and footer rows are answered from their ListItem fields view, tag and
 * enabled. The header and footer lists are kept as the same list objects passed in and may be
 * null, which counts as empty. Data-set observers and filtering are delegated to the wrapped
 * adapter only.
 */
package com.nd.android.pandareader.common.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A ListAdapter used when a ListView has header views and/or footer views. This
 * ListAdapter wraps another one and also keeps track of the header views and
 * footer views and their associated ListItems.
 */
public final class HeaderFooterListAdapter implements Filterable, WrapperListAdapter {

    /**
     * 适配器
     */
    private ListAdapter adapter;

    /**
     * 是否可过滤
     */
    private boolean filterable;

    /**
     * 头部集合
     */
    private ArrayList<ListItem> header;

    /**
     * 尾部集合
     */
    private ArrayList<ListItem> footer;

    /**
     * 是否都可用
     */
    private boolean allEnabled;

    /**
     * cons.
     */
    public HeaderFooterListAdapter(ListAdapter adapter, ArrayList<ListItem> header, ArrayList<ListItem> footer) {
        this.adapter = adapter;
        // Fixed at construction; getFilter relies on it to decide whether the cast to Filterable
        // is allowed.
        this.filterable = (adapter instanceof Filterable);
        this.header = header;
        this.footer = footer;
        // Computed once here, so items enabled or disabled later do not change areAllItemsEnabled,
        // while isEnabled reads each item's flag on every call.
        allEnabled = (areAllEnabled(header) && areAllEnabled(footer));
    }

    /**
     * 取头部数目
     */
    private int getHeaderCount() {
        return (header == null ? 0 : header.size());
    }

    /**
     * 取尾部数目
     */
    private int getFooterCount() {
        return (footer == null ? 0 : footer.size());
    }

    /**
     * 是否为空
     */
    public final boolean isEmpty() {
        // Only the wrapped adapter counts, so a list with headers or footers but no wrapped rows
        // still reports empty.
        return adapter == null || adapter.isEmpty();
    }

    /**
     * 是否所有项都可用
     */
    private static boolean areAllEnabled(ArrayList<ListItem> list) {
        // A null list has no items and so counts as all enabled.
        boolean result = true;
        if (list != null) {
            for (ListItem item : list) {
                if (!item.enabled) {
                    result = false;
                }
            }
        }
        return result;
    }

    /* ---------- ListAdapter和父接口实现 ---------- */

    /**
     * 数目
     */
    public final int getCount() {
        // Example: 2 headers, 5 wrapped rows and 1 footer give 8 positions.
        return (adapter != null ? (getFooterCount() + getHeaderCount() + adapter.getCount()) : (getFooterCount() + getHeaderCount()));
    }

    /**
     * 是否所有项都可用
     */
    public final boolean areAllItemsEnabled() {
        // With no wrapped adapter this answers true without consulting allEnabled.
        return adapter == null || (allEnabled && adapter.areAllItemsEnabled());
    }

    /**
     * 是否项可用
     */
    public final boolean isEnabled(int position) {

        // 取头部数目
        int headerCount = getHeaderCount();
        boolean result = true;

        if (adapter != null && position >= headerCount) {
            position -= headerCount;
            int adapterCount = adapter.getCount();

            // Example with 2 headers, 5 rows and 1 footer: position 7 becomes 5 after subtracting
            // the headers, which is not below 5, so footer index 7 - 2 - 5 = 0 answers.
            if (position >= adapterCount && footer != null) {
                result = footer.get(position - adapterCount).enabled;
            } else {
                result = adapter.isEnabled(position);
            }

        } else if (position < headerCount && header != null) {
            // A header's index is the position unchanged.
            result = header.get(position).enabled;
        }
        return result;
    }

    /**
     * 取项
     */
    public final Object getItem(int position) {
        int headerCount = getHeaderCount();
        Object result = null;

        if (adapter != null && position >= headerCount) {
            position -= headerCount;
            int adapterCount = adapter.getCount();

            if (position >= adapterCount && footer != null) {
                // Footer and header rows return the tag stored on their ListItem, which is null
                // unless a caller set it.
                result = footer.get(position - adapterCount).tag;
            } else {
                result = adapter.getItem(position);
            }

        } else if (position < headerCount && header != null) {
            result = header.get(position).tag;
        }

        return result;
    }

    /**
     * 取Id
     */
    public final long getItemId(int position) {
        int headerCount = getHeaderCount();
        // Headers and footers have no id and get -1; only wrapped rows ask the inner adapter.
        long result = -1;

        if (adapter != null && position >= headerCount) {
            position -= headerCount;
            int adapterCount = adapter.getCount();

            if (position < adapterCount) {
                result = adapter.getItemId(position);
            }
        }
        return result;
    }

    /**
     * 是否有固定id
     */
    public final boolean hasStableIds() {
        return (adapter != null ? adapter.hasStableIds() : false);
    }

    /**
     * 取视图
     */
    public final View getView(int position, View convertView, ViewGroup parent) {

        View result = null;
        int headerCount = getHeaderCount();
        if (position >= headerCount) {
            position -= headerCount;
            // With no wrapped adapter every position past the headers is treated as a footer.
            int adapterCount = (adapter != null ? adapter.getCount() : 0);

            if (position >= adapterCount) {
                if (footer != null) {
                    result = footer.get(position - adapterCount).view;
                }
            } else {
                // convertView is handed only to the wrapped adapter; header and footer rows always
                // return their own stored view.
                result = adapter.getView(position, convertView, parent);
            }

        } else if (position < headerCount) {
            result = header.get(position).view;
        }
        return result;
    }

    /**
     * 取项类型
     */
    public final int getItemViewType(int position) {

        int headerCount = getHeaderCount();
        // Anything that is not a wrapped row keeps the header-or-footer type, which keeps it apart
        // from the wrapped adapter's own types.
        int viewType = AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;

        if (adapter != null && position >= headerCount) {

            position -= headerCount;
            int adapterCount = adapter.getCount();

            if (position < adapterCount) {
                viewType = adapter.getItemViewType(position);
            }
        }
        return viewType;
    }

    /**
     * 视图类型数量
     */
    public final int getViewTypeCount() {
        // Header and footer rows use their own type and are not included in this count; with no
        // wrapped adapter the count is 1.
        return (adapter != null ? adapter.getViewTypeCount() : 1);
    }

    /**
     * 注册观察者
     */
    public final void registerDataSetObserver(DataSetObserver observer) {
        if (adapter != null) {
            // Only changes in the wrapped adapter notify observers; editing the header or footer
            // lists sends no notification.
            adapter.registerDataSetObserver(observer);
        }
    }

    /**
     * 取消注册观察者
     */
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    /**
     * 过滤
     */
    public final Filter getFilter() {
        return (filterable ? ((Filterable) adapter).getFilter() : null);
    }

    /**
     * 装饰适配器
     */
    public final ListAdapter getWrappedAdapter() {
        return adapter;
    }

}
