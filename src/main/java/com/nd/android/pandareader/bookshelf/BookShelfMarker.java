/*
 * An empty interface; implementing it adds no methods or behaviour.
 */
package com.nd.android.pandareader.bookshelf;

public interface BookShelfMarker {

}
