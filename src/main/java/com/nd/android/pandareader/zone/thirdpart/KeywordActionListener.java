/*
 * Callbacks for selecting a keyword and for deleting one.
 */
package com.nd.android.pandareader.zone.thirdpart;

public interface KeywordActionListener {
    public abstract void onItemSelected(String keyword);

    public abstract void onItemDeleted(String result);
}
