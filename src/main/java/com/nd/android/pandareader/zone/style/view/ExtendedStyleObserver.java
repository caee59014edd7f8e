/*
 * Marker subtype of StyleObserver that adds no methods.
 */
package com.nd.android.pandareader.zone.style.view;

public interface ExtendedStyleObserver extends StyleObserver {
	
}
