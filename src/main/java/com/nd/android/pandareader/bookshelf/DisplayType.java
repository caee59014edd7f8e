/*
 * Results of BookFileFilter.getDisplayType: skip, show, or include unshown.
 */
package com.nd.android.pandareader.bookshelf;

public enum DisplayType {
	NoNeed,
	NeedDisplay,
	NoDisplayButInclude,
}
