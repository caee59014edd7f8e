/*
 * Declares an interface with no methods in the bookshelf package.
 */
package com.nd.android.pandareader.bookshelf;

public interface ShelfItemFilter {

}
