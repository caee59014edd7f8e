/*
 * Callback told the index of a page tab the user tapped.
 */
package com.nd.android.pandareader.common.view;

public interface OnTabSelectListener {

    /**
     * 用户点击选择页签
     */
    public abstract void onTabSelected(int postion);
}
