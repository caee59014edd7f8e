/*
 * Holds the parsed form of an action url such as "ndaction:name(data)". parse checks the prefix,
 * which is case-sensitive and defaults to "ndaction:". It splits off a lowercased name, strips
 * quotes from the data inside the outermost parentheses and passes both to
 * NdActionParser.dispatch, which fills the remaining fields and params. A bare network url becomes
 * the "__dynamic" action carrying that url, and any other text becomes the action name as written.
 * The raw text passed to the constructor serves as toString, base key and equality key.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.favorite.model.HistoryItem;

import java.util.HashMap;
import java.util.Map;

/**
 * ndaction统一解析的结果.
 */
public class NdActionUrl {

    private String actionName;
    private String url;
    private String extraData;
    private String title;
    /**
     * Raw url text given to the constructor; it is returned by toString and getBaseKey and used by
     * equals.
     */
    private String urlPlaceholder;
    private FavoriteItem favoriteRecord;
    private int sectOffset = 0;
    private int siteFlag = 0;
    private BookItem favoriteSummary;
    private HistoryItem favoriteDetail;
    /**
     * 0 until markLoaded sets it to 1; there is no way to reset it.
     */
    private int loaded = 0;
    private Map<String, String> params = new HashMap<>(32);
    private Bundle extras;

    public NdActionUrl(String baseKey) {
        this.urlPlaceholder = baseKey;
    }

    public static NdActionUrl parse(String urlText) {
        return parse(urlText, null);
    }

    /**
     * Returns null when the text lacks the prefix. For example, "ndaction: ReadBook (abc)" trims
     * to "ReadBook (abc)", yielding the name "readbook" and the data "abc".
     */
    public static NdActionUrl parse(String urlText, String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            prefix = "ndaction:";
        }
        NdActionUrl actionUrl = null;
        if (BaseNdAction.startsWithPrefix(urlText, prefix)) {
            actionUrl = new NdActionUrl(urlText);
            String base = urlText.substring(prefix.length(),
                    urlText.length()).trim();
            int openParen = base.indexOf('(');
            // A '(' at index 0 or no '(' at all goes to the else branch. A '(' with no later ')'
            // leaves the action name null and nothing is dispatched.
            if (openParen > 0) {
                // lastIndexOf keeps nested parentheses inside the data intact.
                int closeParen = base.lastIndexOf(')');
                if (closeParen > openParen) {
                    String action = base.substring(0, openParen).toLowerCase().trim();
                    actionUrl.actionName = action;
                    String data = base.substring(openParen + 1, closeParen);
                    data = UrlUtils.trimQuotes(data);
                    NdActionParser.dispatch(actionUrl, action, data);
                }
            } else {
                if (URLUtil.isNetworkUrl(base)) {
                    actionUrl.actionName = "__dynamic";
                    actionUrl.url = base;
                } else {
                    // Bare names keep their original case and spacing inside the trimmed text.
                    actionUrl.actionName = base;
                }
            }
        }
        return actionUrl;
    }

    public final void putParam(final String key, final String value) {
        params.put(key, value);
    }

    public final String getParam(String key) {
        return params.get(key);
    }

    /**
     * Each parameter is copied as a string entry; an empty map gives empty ContentValues.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        if (params == null || params.isEmpty()) {
            return values;
        }
        for (Map.Entry<java.lang.String, java.lang.String> entry : params.entrySet()) {
            if (entry != null) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
        return values;
    }

    public final String getActionName() {
        return actionName;
    }

    public final void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getExtraData() {
        return extraData;
    }

    public final void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return urlPlaceholder;
    }

    public final String getBaseKey() {
        return urlPlaceholder;
    }

    public final FavoriteItem getFavoriteRecord() {
        return favoriteRecord;
    }

    public final void setFavoriteRecord(FavoriteItem favoriteRecord) {
        this.favoriteRecord = favoriteRecord;
    }

    public final int getSectOffset() {
        return sectOffset;
    }

    public final void setSectOffset(int sectOffset) {
        this.sectOffset = sectOffset;
    }

    public final int getSiteFlag() {
        return siteFlag;
    }

    public final void setSiteFlag(int siteFlag) {
        this.siteFlag = siteFlag;
    }

    public final int isLoadedFlag() {
        return loaded;
    }

    public final void markLoaded() {
        this.loaded = 1;
    }

    public final BookItem getFavoriteSummary() {
        return favoriteSummary;
    }

    public final void setFavoriteSummary(BookItem favoriteSummary) {
        this.favoriteSummary = favoriteSummary;
    }

    public final HistoryItem getFavoriteDetail() {
        return favoriteDetail;
    }

    public final void setFavoriteDetail(HistoryItem favoriteDetail) {
        this.favoriteDetail = favoriteDetail;
    }

    public final Bundle getExtras() {
        return extras;
    }

    public final void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Two urls are equal when their raw texts match, whatever their parsed fields.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof NdActionUrl) {
            NdActionUrl other = (NdActionUrl) o;
            return urlPlaceholder.equals(other.toString());
        }
        // For a null or non-NdActionUrl argument this is always false.
        return super.equals(o);
    }

}
