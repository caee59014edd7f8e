/*
 * A Comparator with a reset hook. BookShelfComparator uses it to clear its caches; the other
 * comparators leave it empty.
 */
package com.nd.android.pandareader.browser.sort;

import java.util.Comparator;

public interface ResettableComparator<T> extends Comparator<T>{
	void reset();
}
