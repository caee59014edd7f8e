package com.nd.android.pandareader.common.view;

/**
 * 重新加载监听
 * 
 */
public interface OnReloadListener {

    /**
     * 重新加载
     */
    public abstract void onReload();
}
