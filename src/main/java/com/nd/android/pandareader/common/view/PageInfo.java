/*
 * Tab entry for a pager page, carrying an index and a title that callers set; the no-argument form
 * passes no title and a selector drawable to the tab item.
 */
package com.nd.android.pandareader.common.view;

import com.nd.android.wscc.R;

public final class PageInfo extends TabItem {

    private int index;

    private String title;

    public PageInfo(final CharSequence title) {
        super(title);
    }

    public PageInfo() {
        super(null, R.drawable.btn_shop_search_selector);
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

}
