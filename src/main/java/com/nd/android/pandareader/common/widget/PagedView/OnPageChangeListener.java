package com.nd.android.pandareader.common.widget.PagedView;

/**
 * Called only when the page index actually changes, before getCurrentPage returns the new value.
 */
public interface OnPageChangeListener {
    /**
     * Called by {@link PagedView} when a new page becomes selected.
     *
     * @param newPage New page index
     */
    void onPageChanged(int newPage);
}
