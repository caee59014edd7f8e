/*
 * Marker subtype of StyleObserver, implemented by StyleViewCallback, adding no methods.
 */
package com.nd.android.pandareader.zone.style.view;

public interface SimpleStyleObserver extends StyleObserver {
	
}
