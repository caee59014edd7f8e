/*
 * Observer notified of pagination state changes and of whether a refresh is running.
 */
package com.nd.android.pandareader.zone.style.view;

import com.nd.android.pandareader.zone.style.ExtendedPagination;

public interface StyleObserver {
	void onStateChanged(ExtendedPagination state);
	
	void onRefreshing(boolean flag);
}
