/*
 * Marker interface that only inherits RefreshScrollListener and adds no members.
 */
package com.nd.android.pandareader.common.view;

public abstract interface ListLoadListener
        extends RefreshScrollListener {
}
