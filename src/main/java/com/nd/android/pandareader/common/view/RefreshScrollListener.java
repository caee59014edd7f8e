package com.nd.android.pandareader.common.view;

/**
 * 刷新监听器
 * 
 */
public interface RefreshScrollListener {

    /**
     * scroll change 通知
     */
    public void onScrollChanged(int scrollX);

    /**
     * 当刷新时
     */
    public void onRefresh();
}
