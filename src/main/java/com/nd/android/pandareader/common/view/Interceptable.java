/*
 * Reports as a boolean whether the implementer is currently interceptable.
 */
package com.nd.android.pandareader.common.view;

public interface Interceptable {
	boolean isInterceptable();
}
