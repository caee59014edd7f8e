/*
 * Static helpers for downloads: a shared background Looper started at class load, one XML
 * DocumentBuilder per thread, and copying of the Set-Cookie headers HttpEngine holds into the
 * WebView CookieManager. Other helpers call HttpEngine to reset state, save the cookie flag or
 * delete a record. Every HttpEngine call is preceded by HttpEngine.ensureOpen.
 */
package com.nd.android.pandareader.download;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.nd.net.http.HttpEngine;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class DownloadUtils {
    
    /**
     * Sets the state for executionState with a null second argument, calls clearAll, then sets the
     * last reset time to 0, in that order.
     */
    public static void resetDownloadState(int executionState) {
        HttpEngine.ensureOpen();
        HttpEngine.setDownloadState(executionState, null);
        
        HttpEngine.ensureOpen();
        HttpEngine.clearAll();
        
        HttpEngine.ensureOpen();
        HttpEngine.setLastResetTime(0L);
    }

    private static Looper looper;

    static {
        // The thread is started in the static initializer and never quit in this class, so one
        // thread serves every caller of getLooper.
        HandlerThread thread = new HandlerThread("download_factory");
        thread.start();
        // HandlerThread.getLooper waits until the started thread has created its looper and
        // returns null only if the thread is not alive.
        looper = thread.getLooper();
    }

    public static Looper getLooper() {
        // Falls back to the main thread's looper when no background looper exists.
        if (looper == null) {
            return Looper.getMainLooper();
        } else {
            return looper;
        }
    }

    /**
     * DocumentBuilder is not thread-safe, so each thread keeps its own instance instead of sharing
     * one.
     */
    private static final ThreadLocal<DocumentBuilder> threadDocumentBuilder = new ThreadLocal<DocumentBuilder>();

    /**
     * Lazily built once per thread; returns null if construction failed, and the next
     * call tries again.
     */
    static DocumentBuilder getDocumentBuilder() {
        DocumentBuilder builder = threadDocumentBuilder.get();
        if (builder == null) {
            try {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                // Do not expand entity references from downloaded XML
                documentBuilderFactory.setExpandEntityReferences(false);
                builder = documentBuilderFactory.newDocumentBuilder();
                threadDocumentBuilder.set(builder);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        
        return builder;
    }

    private static boolean cookieAccepted;
    
    
    public static void setAcceptCookies(boolean accepted) {
        // The flag is kept in a static field and also saved through HttpEngine.
        cookieAccepted = accepted;
        HttpEngine.ensureOpen();
        HttpEngine.saveAcceptCookies(cookieAccepted);
    }
    
    /**
     * Does nothing for a null or empty url; otherwise copies the cookies HttpEngine holds for
     * executionState into CookieManager for that url.
     */
    public static void syncCookies(Context context, String url, int executionState) {
        if (!TextUtils.isEmpty(url)) {
            CookieSyncManager.createInstance(context).sync();
            CookieManager cookieManager = CookieManager.getInstance();
            // WebView cookie acceptance is turned on before any cookie is set.
            cookieManager.setAcceptCookie(true);
            Map<String, List<String>> cookies = new HashMap<String, List<String>>();
            HttpEngine.ensureOpen();
            Map<String, List<String>> settingCookies = HttpEngine.getCookies(executionState);
            if (settingCookies != null && !settingCookies.isEmpty()) {
                cookies.putAll(settingCookies);
            }
            if (!cookies.isEmpty()) {
                Set<Map.Entry<String, List<String>>> entries = cookies.entrySet();
                for (Map.Entry<String, List<String>> entry : entries) {
                    String key = entry.getKey();
                    // Only the set-cookie key, in any letter case, is copied, with one setCookie
                    // call per non-null value; for example, {"Set-Cookie": ["a=1", null], "Date":
                    // [...]} results in a single setCookie(url, "a=1").
                    if (!TextUtils.isEmpty(key) && key.equalsIgnoreCase("set-cookie")) {
                        List<String> values = entry.getValue();
                        if (values != null && !values.isEmpty()) {
                            for (Object obj : values) {
                                if (obj != null) {
                                     cookieManager.setCookie(url, obj.toString());
                                }
                            }
                        }
                    }
                }
            }
            // The second sync writes the cookies just set to storage, while the first sync ran
            // before any of them were added.
            CookieSyncManager.createInstance(context).sync();
        }
    }
    public static void deleteItem(int id){
    	HttpEngine.ensureOpen();
        // Removes the record with this id through HttpEngine.
        HttpEngine.deleteRecord(id);
    	
    }
}
