/*
 * Declares a single no-argument callback that callers run through execute.
 */
package com.nd.android.pandareader.bookshelf;

/**
 * 回调函数
 * 
 */
public interface BookShelfCallback {
	public void execute();
}
