/*
 * Builds lists of SearchData for the suggestion list in three ways: from a string array, from the
 * search history store, and by topping up an existing list with blank rows.
 */
package com.nd.android.pandareader.zone.search;

import com.nd.android.pandareaderlib.log.Logger;

import java.util.ArrayList;

public final class SearchDataHelper {

    /**
     * Returns null for a null or empty array. Otherwise it returns one entry per string, in array
     * order, all with the given type.
     */
    public static ArrayList<SearchData> buildSearchData(int type, String[]datas) {
        ArrayList<SearchData> searchDatas = null;
        if(datas!=null){
            int len = datas.length;
            if(len>0){
                searchDatas = new ArrayList<SearchData>(len);
                for(int i=0;i<len;i++){
                    SearchData data = new SearchData(type, datas[i]);
                    searchDatas.add(data);
                }
            }
        }
        return searchDatas;
    }

    /**
     * Reads the history matches for key and tags each one type 1. Any exception is logged and null
     * is returned. Once the store object exists, it is closed whether or not the search succeeded.
     */
    public static ArrayList<SearchData> parseSearchData(String key) {
        ArrayList<SearchData> searchDatas = null;
        SearchHistoryDb db = null;
        try {
            db = new SearchHistoryDb();
            db.open();
            String[]datas = db.search(key);
            searchDatas = buildSearchData(1, datas);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if(db!=null){
                db.close();
            }
        }
        return searchDatas;
    }

    /**
     * Appends type-0 entries with an empty keyword until the size reaches maxCount; for example, 3
     * items with maxCount 5 get 2 added. Lists already at or above maxCount are left as they are.
     * A null argument becomes a new list; otherwise the given list itself is changed and returned.
     */
    public static ArrayList<SearchData> padSearchData(ArrayList<SearchData> searchDatas, int maxCount){
        if(searchDatas==null){
            searchDatas = new ArrayList<SearchData>();
        }

        int size =searchDatas.size();
        if(size<maxCount){
            for(int i=0;i<maxCount-size;i++){
                SearchData data = new SearchData(0,"");
                searchDatas.add(data);
            }
        }

        return searchDatas;
    }

}
