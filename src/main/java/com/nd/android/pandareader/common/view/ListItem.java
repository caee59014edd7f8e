/*
 * Holds one header or footer row for the list adapter: its view, an optional tag and whether it
 * can be selected, enabled by default.
 */
package com.nd.android.pandareader.common.view;

import android.view.View;

/**
 * 列表视图项
 * 
 */
public final class ListItem {

    /**
     * 是否可用
     */
    public boolean enabled;

    /**
     * Tag
     */
    public Object tag;

    /**
     * 视图
     */
    public View view;

    /**
     * constructor
     */
    public ListItem(final View view) {
        this.view = view;
        this.tag = null;
        this.enabled = true;
    }
}
