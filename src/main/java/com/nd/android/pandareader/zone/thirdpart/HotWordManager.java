/*
 * Supplies search words from the server in two ways: hot words, downloaded as an XML file into
 * temporary storage and parsed into a static array, and per-query suggestions, fetched as an XML
 * document and memoized in a static map. getHotWords reloads through loadPopWordsXml, which first
 * calls downloadPopWords; a download happens only when online and the file is missing, empty or
 * due, and a successful one stamps last_time. The refresh interval, that stamp and a config
 * version live in the keyword_setting preferences, which saveRefreshConfig and isUpdateDue read.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.XmlUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HotWordManager {

    private static Map<String, String[]> suggestionCache = null;
    private static volatile String[] hotWords = null;

    /**
     * Nulling hotWords makes the next getHotWords reparse; last_time is kept, so the stored file
     * is reused unless an update is due.
     */
    public static void clearCache() {
        if (hotWords != null) {
            hotWords = null;
        }
        if (suggestionCache != null) {
            suggestionCache.clear();
            suggestionCache = null;
        }
    }

    /**
     * True when nothing is loaded yet or the refresh interval has passed since the last successful
     * download.
     */
    private static boolean isExpired() {
        return hotWords == null || isUpdateDue();
    }

    /**
     * No-op when either argument is null or the array is empty.
     */
    public static void appendAll(List<String> list1, String[] list2) {
        if (list1 == null || list2 == null || list2.length <= 0) {
            return;
        }
        list1.addAll(Arrays.asList(list2));
    }

    public static void saveRefreshConfig(String time, float version) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("keyword_setting", Context.MODE_PRIVATE);
        // Only a version newer than the stored one, which defaults to 1.0, is applied; equal or
        // older versions change nothing and download nothing.
        if (!(version > prefs.getFloat("version", 1.0f))) {
            return;
        }

        // The default equals the 24 * 60 * 60 * 1000 ms fallback in isUpdateDue and is kept when
        // time does not parse.
        long interval = 0x5265c00L;
        try {
            // time is read as hours: 1000 * 0xe10 is 3,600,000 ms, so "12" gives 43,200,000 ms.
            interval = 1000 * 0xe10 * Long.parseLong(time);
        } catch (Exception e) {
            Logger.error(e);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("interval", interval);
        editor.putFloat("version", version);
        editor.commit();
        // The new interval is saved before downloading, so isUpdateDue already measures against
        // it.
        downloadPopWords();
    }

    public static String[] getHotWords() {
        // hotWords is volatile, and the second check inside the class lock stops concurrent
        // callers from loading twice.
        if (isExpired()) {
            synchronized (HotWordManager.class) {
                if (isExpired()) {
                    Document document = loadPopWordsXml();
                    // Each failure path returns the previous array, which is null before the first
                    // successful load.
                    if (document == null)
                        return hotWords;

                    Element rootElement = document.getDocumentElement();
                    if (rootElement == null)
                        return hotWords;
                    String resultStateCode = XmlUtils.getElementTextByPath(rootElement,
                            "resultState/code");
                    if (!"0".equals(resultStateCode))
                        return hotWords;

                    Element dataEle = XmlUtils.selectElement(rootElement, "data");
                    if (dataEle == null)
                        return hotWords;

                    List<Element> keywordList =
                            XmlUtils.selectElements(dataEle, "keyword");
                    if (keywordList == null || keywordList.size() <= 0) {
                        return hotWords;
                    }

                    int resultST = keywordList.size();
                    String[] words = new String[resultST];

                    // Empty keyword elements leave their slot null, so the array can hold nulls
                    // where the XML had blank entries.
                    for (int i = 0; i < resultST; i++) {
                        Element ket = keywordList.get(i);
                        String key = XmlUtils.getElementText(ket);
                        if (!TextUtils.isEmpty(key))
                            words[i] = key;
                    }
                    // While an update stays due, for instance offline, every call repeats this
                    // load, because isExpired stays true.
                    hotWords = words;
                }
            }
        }
        return hotWords;
    }

    public static String[] fetchSuggestions(String query) {
        String[] result = new String[0];
        if (TextUtils.isEmpty(query))
            return result;

        // Only successful lookups are cached; failures return an empty array and are fetched again
        // on the next call.
        if (suggestionCache != null && suggestionCache.containsKey(query))
            return suggestionCache.get(query);

        Document document = NetworkClients.create(HttpMethod.get)
                .requestDocument(UrlUtils.appendSessionId(ServerUrls.resourceMt4Qt2001Url) + "&key=" + URLEncoder.encode(query));
        if (document == null)
            return result;

        Element rootEle = document.getDocumentElement();
        if (rootEle == null)
            return result;

        String resultStateCode = XmlUtils.getElementTextByPath(rootEle, "resultState/code");

        if (!"0".equals(resultStateCode))
            return result;

        Element data = XmlUtils.selectElement(rootEle, "data");
        if (data == null)
            return result;

        List<Element> eles = XmlUtils.selectElements(data, "item");
        if (eles == null || eles.size() <= 0)
            return result;

        int size = eles.size();
        result = new String[size];

        for (int i = 0; i < size; i++) {
            String name = XmlUtils.getElementTextByPath(eles.get(i), "name");
            if (TextUtils.isEmpty(name))
                name = "";
            result[i] = name;
        }

        if (suggestionCache == null)
            suggestionCache = new HashMap<>();
        suggestionCache.put(query, result);
        return result;
    }

    private static Document loadPopWordsXml() {
        Document document;

        document = null;
        File popWordsFile = null;
        try {
            downloadPopWords();
            popWordsFile = new File(StorageUtils.resolvePath("temp/pop_words.xml"));
            if (popWordsFile.exists() && popWordsFile.length() > 0) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // The file comes from the network: do not resolve external entities
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                    // the platform parser may not support these features
                }
                DocumentBuilder documentbuilder = factory.newDocumentBuilder();
                document = documentbuilder.parse(popWordsFile);
            }
        } catch (Exception e) {
            Logger.error(e);
            // Deleting a file that failed to parse makes the next downloadPopWords fetch it again,
            // since it skips when a non-empty file exists and no update is due.
            if (popWordsFile != null && popWordsFile.exists()) {
                popWordsFile.delete();
                return document;
            }
        }
        return document;
    }

    private static void downloadPopWords() {
        File file = new File(StorageUtils.resolvePath("temp/pop_words.xml"));
        if (!NetworkClients.isNetworkAvailable())
            return;

        // The download writes straight to the temp file; last_time is stamped only when the result
        // code is 0.
        if (!file.exists() || file.length() <= 0 || isUpdateDue()) {
            ResultMessage msg = NetworkClients.create(HttpMethod.get).requestWithRetry(ServerUrls.resourceChannelUrl,
                    StorageUtils.resolvePath("temp/pop_words.xml"), true, -1);
            if (msg != null && msg.getCode() == 0)
                markUpdated();
        }
    }

    public static void markUpdated() {

        SharedPreferences sharedpreferences = ApplicationInit.appContext.getSharedPreferences("keyword_setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putLong("last_time", System.currentTimeMillis());
        editor.commit();
    }

    public static boolean isUpdateDue() {

        SharedPreferences sharedpreferences = ApplicationInit.appContext.getSharedPreferences("keyword_setting",
                Context.MODE_PRIVATE);
        // With no stamp lastTime is 0, so the first check is always due; after a stamp at time T
        // with the default interval, the update is due again at T + 86,400,000 ms.
        long lastTime = sharedpreferences.getLong("last_time", 0L);
        long interval = sharedpreferences.getLong("interval", 24L * 60L * 60L * 1000L);
        return System.currentTimeMillis() - lastTime >= interval;
    }
}
