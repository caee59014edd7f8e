/*
 * Holds one row of the search suggestion list: an int type that picks how the row is drawn, plus
 * its text.
 */
package com.nd.android.pandareader.zone.search;

public final class SearchData {

    public int type;
    public String keyword;

    public SearchData(int type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }

    @Override
    public final String toString() {
        return "SearchData [type=" + type + ", keyword=" + keyword + "]";
    }
}
