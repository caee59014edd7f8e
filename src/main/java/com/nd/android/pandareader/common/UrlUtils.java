/*
 * Rewrites request URLs by taking the query after the first "?", splitting it on "&", dropping
 * pairs whose lowercased text contains a given key, and appending fresh values. appendParams is
 * the core: it strips sessionid, ver and mt and adds them back along with flags chosen by
 * AdaptConfig. signUrl, appendDefaultParams and its three one-line aliases all build on it. Other
 * helpers add or remove only the session id, resolve a relative link against a base, add a
 * parameter or flag only when absent, and trim one layer of surrounding quotes.
 */
package com.nd.android.pandareader.common;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.PhoneUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;

public final class UrlUtils {

    private static final String[] QUOTES = { "'", "\"" };

    /**
     * Runs appendParams first, then drops any MobileKey and sign pairs. It appends MobileKey as
     * the device id from NdbBook and sign as that id passed through PhoneUtils.encodeText, so
     * signing a URL again replaces the old pairs instead of repeating them.
     */
    public static String signUrl(final String text) {

        String urlText = appendParams((Context) null, text);

        final String mobileKey = NdbBook.getDeviceId(ApplicationInit.appContext);
        final String sign = PhoneUtils.encodeText(mobileKey);

        StringBuffer sb = null;
        // Only the text between the first and second "?" is kept as the query; anything after a
        // second "?" is left out of the rebuild.
        String[] domainAndPara = urlText.split("\\?");

        if (domainAndPara.length >= 2) {

            sb = new StringBuffer(domainAndPara[0]);

            String[] Para = domainAndPara[1].split("&");

            for (int n = 0; n < Para.length; n++) {

                if (Para[n].toLowerCase().contains("mobilekey=")) {
                    continue;
                }

                if (Para[n].toLowerCase().contains("sign=")) {
                    continue;
                }

                if (sb.lastIndexOf("?") < 0) {
                    sb.append("?");
                }

                if (sb.charAt(sb.length() - 1) == '?') {
                    sb.append(Para[n]);

                } else {
                    sb.append("&" + Para[n]);
                }
            }

        } else {
            sb = new StringBuffer(urlText);
        }

        if (urlText.endsWith("?")) {
            sb.append("MobileKey=").append(mobileKey);
        } else {
            sb.append("&MobileKey=").append(mobileKey);
        }

        sb.append("&sign=").append(sign);

        return sb.toString();
    }

    public static String appendDefaultParams(final String url) {
        return appendParams((Context) null, url);
    }

    public static String appendParams(Context context, final String url) {

        String[] domainAndPara = url.split("\\?");

        StringBuffer sb = null;

        if (domainAndPara.length >= 2) {
            sb = new StringBuffer(domainAndPara[0]);

            String[] Para = domainAndPara[1].split("&");

            for (int n = 0; n < Para.length; n++) {

                if (Para[n].toLowerCase().contains("sessionid=")) {
                    continue;
                }

                // Matching is by substring of the lowercased pair, so it also removes pairs such
                // as server=x; likewise the mt= test removes amt=5.
                if (Para[n].toLowerCase().contains("ver=")) {
                    continue;
                }

                if (Para[n].toLowerCase().contains("mt=")) {
                    continue;
                }

                if (sb.lastIndexOf("?") < 0) {
                    sb.append("?");
                }

                if (sb.charAt(sb.length() - 1) == '?') {
                    sb.append(Para[n]);

                } else {
                    sb.append("&" + Para[n]);
                }
            }

        } else {
            sb = new StringBuffer(url);
        }

        String sessionid;

        // Ensures a "?" is present so the first appended pair can follow it directly, without a
        // leading "&".
        if (sb.lastIndexOf("?") < 0) {
            sb.append("?");
        }

        if (context == null) {
            sessionid = AppUtils.getSessionIdOrDefault();
        } else {
            sessionid = AppUtils.getSessionId();
        }

        if (!TextUtils.isEmpty(sessionid)) {
            if (sb.charAt(sb.length() - 1) == '?') {
                sb.append("sessionid=");
                sb.append(sessionid);
            } else {
                sb.append("&sessionid=");
                sb.append(sessionid);
            }
        }

        sb.append("&ver=26");
        sb.append("&mt=4");
        
        if(AdaptConfig.getInstance().isChinaMobileMm()){
        	sb.append("&mobilestorever=26"); 
        }
        
        if(!AdaptConfig.getInstance().isAppAdEnabled()){
			sb.append("&appad=false");
		}

        return sb.toString();
    }

    /**
     * Adds sessionid without looking for an existing one; removeSessionId replaces it instead.
     * appendSessionIdAlt is the same except that it uses AppUtils.getSessionId.
     */
    public static String appendSessionId(final String url) {

        StringBuilder sb = new StringBuilder(url);
        if (sb.lastIndexOf("?") < 0) {
            sb.append("?");
        }

        String sessionid = AppUtils.getSessionIdOrDefault();

        if (!TextUtils.isEmpty(sessionid)) {
            if (sb.charAt(sb.length() - 1) == '?') {
                sb.append("sessionid=");
                sb.append(sessionid);
            } else {
                sb.append("&sessionid=");
                sb.append(sessionid);
            }
        }
        return sb.toString();
    }

    public static String appendSessionIdAlt(final String url) {

        StringBuilder sb = new StringBuilder(url);
        if (sb.lastIndexOf("?") < 0) {
            sb.append("?");
        }

        String sessionid = AppUtils.getSessionId();

        if (!TextUtils.isEmpty(sessionid)) {
            if (sb.charAt(sb.length() - 1) == '?') {
                sb.append("sessionid=");
                sb.append(sessionid);
            } else {
                sb.append("&sessionid=");
                sb.append(sessionid);
            }
        }
        return sb.toString();
    }

    /**
     * Null or empty input gives null. Pairs containing sessionid= are dropped and a fresh one is
     * appended through appendSessionId. When every pair is dropped, the rebuilt URL ends in "?",
     * so "u?sessionid=old" becomes "u?sessionid=NEW".
     */
    public static String removeSessionId(final String text) {

        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] domainAndPara = text.split("\\?");

        StringBuffer sb = null;

        if (domainAndPara.length >= 2) {
            sb = new StringBuffer();

            sb.append(domainAndPara[0]);
            sb.append("?");

            String[] Para = domainAndPara[1].split("&");

            for (int n = 0, len = Para.length; n < len; n++) {

                if (Para[n].toLowerCase().contains("sessionid=")) {
                    continue;
                }

                if (sb.charAt(sb.length() - 1) == '?') {
                    sb.append(Para[n]);
                } else {
                    sb.append("&" + Para[n]);
                }
            }

        } else {
            return appendSessionId(text);
        }
        return appendSessionId(sb.toString());
    }

    /**
     * Removes every single quote from the whole string before splitting, then drops sessionid, ver
     * and mt pairs without adding anything back. Input without a "?" is returned with only its
     * quotes removed, and null or empty input gives null.
     */
    public static String stripSessionParams(final String text) {

        if (text == null || text.equals("")) {
            return null;
        }

        String s = text.replaceAll("'", "");
        String[] domainAndPara = s.split("\\?");

        StringBuffer sb = null;

        if (domainAndPara.length >= 2) {
            sb = new StringBuffer(domainAndPara[0]);
            sb.append("?");

            String[] Para = domainAndPara[1].split("&");

            for (int n = 0, len = Para.length; n < len; n++) {

                if (Para[n].toLowerCase().contains("sessionid=")) {
                    continue;
                }

                if (Para[n].toLowerCase().contains("ver=")) {
                    continue;
                }

                if (Para[n].toLowerCase().contains("mt=")) {
                    continue;
                }

                if (sb.charAt(sb.length() - 1) == '?') {
                    sb.append(Para[n]);
                } else {
                    sb.append("&" + Para[n]);
                }
            }
        } else {
            return s;
        }

        return sb.toString();
    }

    public static String resolveRelativeUrl(String baseUrl, String relativeUrl) {
        if (URLUtil.isNetworkUrl(relativeUrl)) {
            return relativeUrl;
        }

        if (URLUtil.isNetworkUrl(baseUrl)) {
            int j = baseUrl.indexOf("?");
            if (j > 0) {
                baseUrl = baseUrl.substring(0, j);
            }
            baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf("/") + 1);
            return baseUrl + relativeUrl;
        }
        return relativeUrl;
    }

    public static String appendParam(final String text, final String paramName, final String... paramValues) {

        StringBuffer buf = new StringBuffer(text);
        appendParamIfAbsent(buf, paramName, paramValues);
        return buf.toString();
    }

    /**
     * Does nothing when the name already appears after a "?" or "&". Otherwise each value becomes
     * its own pair, so appendParam("u", "k", "1", "2") gives "u?k=1&k=2"; with no values, nothing
     * is appended.
     */
    public static void appendParamIfAbsent(final StringBuffer buffer, final String paramName, final String... paramValues) {
        if (buffer.indexOf("?" + paramName + "=") == -1 && buffer.indexOf("&" + paramName + "=") == -1) {
            for (String paramValue : paramValues) {
                if (buffer.indexOf("?") == -1) {
                    buffer.append("?");
                } else {
                    buffer.append("&");
                }
                buffer.append(paramName);
                buffer.append("=");
                buffer.append(paramValue);
            }
        }
    }

    public static void appendFlags(final StringBuffer buffer, final String... flags) {

        if (flags == null || flags.length <= 0) {
            return;
        }

        for (String flag : flags) {
            if (TextUtils.isEmpty(flag)) {
                continue;
            }

            // A flag is a bare word, and a prefix match counts as already present: with "?debugx"
            // in the buffer, "debug" is not added.
            if (buffer.indexOf("?" + flag) == -1 && buffer.indexOf("&" + flag) == -1) {
                buffer.append(buffer.indexOf("?") == -1 ? "?" : "&").append(flag);
            }
        }
    }

    /**
     * Strips one layer of single quotes, then one layer of double quotes, then trims whitespace.
     * "\"'x'\"" becomes "'x'" because the single-quote pass runs while the double quotes are still
     * on the outside. Null or empty input is returned unchanged.
     */
    public static String trimQuotes(final String str) {

        String result = str;
        if (TextUtils.isEmpty(null)) {
            for (String quote : QUOTES) {
                result = stripQuote(result, quote);
            }

        } else {
            result = stripQuote(result, null);
        }

        if (!TextUtils.isEmpty(result)) {
            result = result.trim();
        }
        return result;
    }

    private static String stripQuote(final String str, final String quote) {

        String result = str;
        // Strips only when the inner text has no quote past its first character: "'abc'" becomes
        // "abc", but "'a'b'" stays as given because its inner text "a'b" holds a quote at index 1.
        if (!TextUtils.isEmpty(result) && result.length() >= 2 && result.startsWith(quote) && result.endsWith(quote)) {

            String stripped = result.substring(1, result.length() - 1);
            if (stripped.indexOf(quote) <= 0) {
                result = stripped;
            }
        }

        return result;
    }

    public static String buildUrl(final String url) {
        return appendDefaultParams(url);
    }

    public static String completeUrl(final String url) {
        return appendDefaultParams(url);
    }

    public static String formatUrl(final String url) {
        return appendDefaultParams(url);
    }

    public static String normalizeUrl(final String url) {
        return trimQuotes(url);
    }
}
