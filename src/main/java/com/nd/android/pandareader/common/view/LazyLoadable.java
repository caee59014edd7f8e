/*
 * Item loaded on demand; callers check isLoaded before calling load.
 */
package com.nd.android.pandareader.common.view;

public interface LazyLoadable {
	boolean isLoaded();
	void load();
}
