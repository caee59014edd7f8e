/*
 * Has no members and declares no behaviour of its own.
 */
package com.nd.android.pandareader.bookshelf;

public abstract interface ShelfHostMarker {
}
