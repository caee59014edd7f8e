/*
 * Base type that requires every subclass to implement a no-argument refresh().
 */
package com.nd.android.pandareader.home.base;

public abstract class HomeItem {
    
	public abstract void refresh();

}
