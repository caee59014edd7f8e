/*
 * Reads query parameters from a URL string into ContentValues and warns about URLs whose bookid
 * parameter is empty. checkBookId uses parseQuery and only reports the problem, leaving the URL
 * untouched.
 */
package com.nd.android.pandareader.download;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareaderlib.log.Logger;

/**
 * Url参数工具
 */
public final class UrlParamParser {

    public static final void checkBookId(String url) {
        ContentValues params = parseQuery(url);
        // A URL with no bookid parameter, or with no query at all, passes silently; only a present
        // value that is empty or the literal "null" warns, as a long toast once QaConfig is ready
        // and as a log line before that.
        if (null != params && params.containsKey("bookid")) {
            String bookIdValue = params.getAsString("bookid");
            if (!TextUtils.isEmpty(bookIdValue) && !"null".equals(bookIdValue)) {
                return;
            }
            QaConfig qaConfig = QaConfig.getInstance();
            if (qaConfig.isConfigReady()) {
                ToastHelper.showLong("WARN: BookID is null.");
            } else {
                Logger.error("WARN: BookID is null.");
            }
        }
    }

    public static final ContentValues parseQuery(String url) {
        ContentValues params = null;
        if (!TextUtils.isEmpty(url)) {
            // Only the text between the first and second '?' is parsed, and neither keys nor
            // values are URL-decoded.
            String[] array = url.split("\\?");
            if (null != array && array.length > 0) {
                if (array.length >= 2 && !TextUtils.isEmpty(array[1])) {
                    array = array[1].split("\\&");
                    if (null != array && array.length > 0) {
                        for (int i = 0; i < array.length; i++) {
                            if (!TextUtils.isEmpty(array[i]) && array[i].indexOf("=") != -1) {
                                // Pairs with an empty key are skipped, and the first value of a
                                // repeated key wins. A missing value becomes "" because split
                                // drops trailing empty strings, and "a=b=c" keeps "b". For
                                // example, "p?bookid=12&x=&bookid=3" gives bookid=12 and x="".
                                String[] tmp = array[i].split("=");
                                if (null != tmp && !TextUtils.isEmpty(tmp[0])) {
                                    if (null == params) {
                                        params = new ContentValues();
                                    }
                                    if (!params.containsKey(tmp[0])) {
                                        params.put(tmp[0], tmp.length >= 2 ? tmp[1] : "");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returns null, not an empty ContentValues, when no pair was found.
        return params;
    }
}
