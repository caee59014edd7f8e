/*
 * Declares no members, so it adds no methods.
 */
package com.nd.android.pandareader.bookshelf;

public abstract interface ShelfLayoutMarker {
}
