/*
 * Named kinds of data operation: none, append, set, shove and remove.
 */
package com.nd.android.pandareader.zone.style.view;

public enum DataOperation {
	NONE, APPEND, SET, SHOVE, REMOVE
}
