/*
 * Talks to the payment server about a book's purchased chapters and about download and purchase
 * requests, and turns the XML replies into ResultMessage values. requestChapterIds fetches
 * purchased chapter ids and keeps them in PaymentUrlCache keyed by book id, and the other chapter
 * methods go through it. queryDownloadUrl and the two batch purchase requests share one reply
 * scheme: resultState/code 0 gives code 5, 10 goes to parsePayItems, and any other code becomes an
 * error carrying its description and error list. Each of the three retries once after a silent
 * login when the error carries server code 4.
 */
package com.nd.android.pandareader.payment;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.PayItem;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.download.NetworkClient;
import com.nd.android.pandareader.sync.RequestBodyBuilder;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareader.util.PhoneUtils;
import com.nd.android.pandareader.zone.ResTypeParser;
import com.nd.android.pandareader.zone.novelzone.ChapterInfo;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.task.AutoLoginManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.UrlEncoder;
import com.nd.android.pandareaderlib.log.XmlUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.util.codec.FileDigester;
import com.nd.android.wscc.R;


import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class PaymentUrlHelper
{
    /**
     * Only type 5 entities are looked up. For them the set is fetched fresh (forceRefresh true)
     * and copied into a new set, so callers can change it without touching the cached one. Any
     * failure is logged and yields an empty set.
     */
    public static Set<String> getPurchasedChapterIds(PaymentEntity paymentEntity)
    {
        Set<String> purchasedChapterIds = new HashSet<>();
        if ((paymentEntity != null) && (paymentEntity.getType() == 5))
        {
            try
            {
                purchasedChapterIds.addAll(requestChapterIds(paymentEntity.getCode(), ResTypeParser.parseResType(paymentEntity.getUrl()), true));
            }
            catch (Exception e)
            {
                Logger.debug(e);
            }
        }
        return purchasedChapterIds;
    }

    /**
     * Shows a long toast, and shows nothing for a null resultMessage. The text is the message
     * followed, when items exist, by a colon and then each non-empty item with a semicolon:
     * message "Failed" with items "a", "" and "b" gives "Failed:a;b;".
     */
    public static void showResultMessage(ResultMessage resultMessage)
    {
        if (resultMessage != null)
        {
            StringBuilder builder = new StringBuilder(TextUtils.isEmpty(resultMessage.getMessage()) ? "" : resultMessage.getMessage());
            List<String> errors = resultMessage.getItems();
            if ((errors != null) && (!errors.isEmpty()))
            {
                builder.append(":");
                for (String error : errors)
                {
                    if (!TextUtils.isEmpty(error))
                        builder.append(error).append(";");
                }
            }
            // A resource is chosen only when no text was built: -13 maps to the data format hint,
            // -11 to the network error, and every other code to the generic download failure.
            if (TextUtils.isEmpty(builder))
            {
                int messageRes = R.string.download_fail;
                switch (resultMessage.getCode())
                {
                case -13:
                    messageRes = R.string.hint_data_format_error;
                    break;
                case -11:
                    messageRes = R.string.network_error;
                    break;
                default:
                    break;
                }
                ToastHelper.showLong(messageRes);
            }
            else
            {
                ToastHelper.showLong(builder.toString());
            }
        }
    }

    /**
     * Uses the cached set when one exists, because forceRefresh is false. Returns false for a null
     * chapter, an empty set or any exception, and true only when the chapter's item id is in the
     * set.
     */
    public static boolean isChapterPurchased(String bookId, int bookType, ChapterInfo chapter)
    {
        boolean purchased = false;
        try
        {
            Set<String> chapterIds = requestChapterIds(bookId, bookType, false);
            if ((chapter != null) && (chapterIds != null) && (!chapterIds.isEmpty()))
            {
                if (!chapterIds.contains(chapter.getItemId()))
                    return purchased;
                purchased = true;
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        return purchased;
    }

    /**
     * With forceRefresh false, a cached set for bookId is returned as it is. Otherwise a new set
     * is filled from the server and cached. Without a network the empty set is returned and
     * nothing is cached, so a later call tries the server again.
     */
    public static Set<String> requestChapterIds(String bookId, int bookType, boolean forceRefresh)
    {
        Set<String> chapterIds;
        if ((!forceRefresh) && (PaymentUrlCache.containsSet(bookId)))
        {
            chapterIds = PaymentUrlCache.getSet(bookId);
        }
        else
        {
            chapterIds = new HashSet<>();
            if (NetworkClients.isNetworkAvailable())
            {
                // randomDigit picks an index into ServerUrls.hashKeys. That same index is sent as
                // ts and is part of the signed text, together with the key it selects.
                int timestamp = AppUtils.randomDigit();
                String hashKey = ServerUrls.hashKeys[timestamp];
                String mobileKey = NdbBook.getDeviceId(ApplicationInit.appContext);
                String imsi = PhoneUtils.getSubscriberId2();
                Context context = ApplicationInit.appContext;
                String sessionId = SessionManager.getSessionId();
                // The sign value is the FileDigester hash of bookId, mobileKey, imsi, the index
                // and the hash key, joined in that order with no separators.
                StringBuilder signSource = new StringBuilder(String.valueOf(bookId));
                String signText = signSource.append(mobileKey).append(imsi).append(timestamp).append(hashKey).toString();
                String sign = new FileDigester().hashString(signText);
                StringBuffer urlBuffer = new StringBuffer(ServerUrls.novelPayUrl);
                UrlUtils.appendParamIfAbsent(urlBuffer, "mt", new String[]{"4"});
                UrlUtils.appendParamIfAbsent(urlBuffer, "qt", new String[]{"1006"});
                UrlUtils.appendParamIfAbsent(urlBuffer, "ts", new String[]{"" + timestamp});
                UrlUtils.appendParamIfAbsent(urlBuffer, "sign", new String[]{sign});
                UrlUtils.appendParamIfAbsent(urlBuffer, "bookid", new String[]{bookId});
                UrlUtils.appendParamIfAbsent(urlBuffer, "mobilekey", new String[]{mobileKey});
                UrlUtils.appendParamIfAbsent(urlBuffer, "imsi", new String[]{imsi});
                UrlUtils.appendParamIfAbsent(urlBuffer, "sessionid", new String[]{sessionId});
                UrlUtils.appendParamIfAbsent(urlBuffer, "ver", new String[]{"26"});
                // A bookType of -1 leaves restype off the request and is only logged.
                if (bookType != -1)
                {
                    String resType = "" + bookType;
                    UrlUtils.appendParamIfAbsent(urlBuffer, "restype", new String[]{resType});
                }
                else
                {
                    Logger.error("unkonw bookType!!!");
                }
                String url = urlBuffer.toString();
                // A null stream skips both parsing and caching, so the empty set is returned
                // uncached.
                InputStream inputStream = NetworkClients.create(HttpMethod.get).openStream(url);
                if (inputStream != null)
                {
                    try
                    {
                        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                        parser.setInput(inputStream, "UTF-8");
                        int eventType = parser.getEventType();
                        String code = "0";
                        // Read until the end of the document or a non-zero result code
                        for (; (eventType != 1) && (code.equals("0")); eventType = parser.next())
                        {
                            String tagName = parser.getName();
                            // Event 2 is XmlPullParser.START_TAG, and 1 in the loop test is
                            // END_DOCUMENT. A code tag with any value other than "0" stops the
                            // loop, so chapter ids listed after it are not read, while ids read
                            // before it stay in the set.
                            switch (eventType)
                            {
                            case 2:
                                if ("code".equalsIgnoreCase(tagName))
                                {
                                    // nextText reads the element's text and leaves the parser on
                                    // its end tag, which the loop's next() then steps past.
                                    code = parser.nextText().trim();
                                    Logger.debug("code: " + code);
                                    break;
                                }
                                if ("chapterid".equalsIgnoreCase(tagName))
                                {
                                    String chapterId = parser.nextText().trim();
                                    Logger.debug("chapterID: " + chapterId);
                                    chapterIds.add(chapterId);
                                }
                                break;
                            default:
                                break;
                            }
                        }
                    }
                    catch (XmlPullParserException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        try
                        {
                            inputStream.close();
                        }
                        catch (IOException e)
                        {
                            Logger.debug(e);
                        }
                    }
                    // This also runs after a parse error, so whatever ids were gathered, possibly
                    // none, are cached for bookId.
                    PaymentUrlCache.putSet(bookId, chapterIds, true);
                }
            }
        }
        return chapterIds;
    }

    /**
     * Ignores an empty bookId or an empty collection. It fetches the current set, cache first and
     * else the network, and adds the new ids into that returned set object. No putSet follows on
     * that path, so the cache changes only if the returned set is the instance the cache holds.
     * The else branch covers a null from the cache lookup and stores a new set.
     */
    public static void addChapterIds(String bookId, int bookType, Collection<String> newChapterIds)
    {
        if ((!TextUtils.isEmpty(bookId)) && (newChapterIds != null) && (!newChapterIds.isEmpty()))
        {
            try
            {
                Set<String> chapterIds = requestChapterIds(bookId, bookType, false);
                if (chapterIds != null)
                {
                    chapterIds.addAll(newChapterIds);
                }
                else
                {
                    Set<String> freshChapterIds = new HashSet<>();
                    freshChapterIds.addAll(newChapterIds);
                    PaymentUrlCache.putSet(bookId, freshChapterIds, false);
                }
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
        }
    }

    /**
     * Defaults to -90, which covers a null document or an empty root. An empty URL gives -20, and
     * any exception during the request or parsing replaces the result with -12.
     */
    public static ResultMessage queryDownloadUrl(String urlStr, boolean loginRequest)
    {
        ResultMessage resultMessage = new ResultMessage(-90);
        if (!TextUtils.isEmpty(urlStr))
        {
            try
            {
                Document document = NetworkClients.create(HttpMethod.get).requestDocument(urlStr);
                if (document != null)
                {
                    if (QaConfig.getInstance().isConfigReady())
                        Logger.debug(XmlUtils.toXmlString(document));
                    Element root = document.getDocumentElement();
                    if ((root != null) && (root.hasChildNodes()))
                    {
                        String code = XmlUtils.getElementTextByPath(root, "resultState/code");
                        if ("0".equals(code))
                        {
                            String downloadUrl = XmlUtils.getElementTextByPath(root, "data/item/downloadUrl");
                            if (!TextUtils.isEmpty(downloadUrl))
                            {
                                resultMessage = new ResultMessage(5);
                                // Encode the file name part of the URL, spaces as %20
                                int slashIndex = downloadUrl.lastIndexOf("/");
                                int dotIndex = downloadUrl.lastIndexOf(".");
                                if ((slashIndex > 0) && (dotIndex > slashIndex))
                                {
                                    String encodedName = UrlEncoder.urlEncode(downloadUrl.substring(slashIndex + 1,
                                            dotIndex), "utf-8").replace("+", "%20");
                                    StringBuilder builder = new StringBuilder(downloadUrl.substring(0, ++slashIndex));
                                    builder.append(encodedName).append(downloadUrl.substring(dotIndex));
                                    downloadUrl = builder.toString();
                                }
                                resultMessage.setDefaultUrl(downloadUrl);
                            }
                            // The pay type and return message are set even when downloadUrl was
                            // empty, in which case they land on the -90 default result.
                            resultMessage.setPayType(DownloadData.labelToType(XmlUtils.getElementTextByPath(root,
                                    "data/item/type")));
                            resultMessage.setText(XmlUtils.getElementTextByPath(root, "data/item/returnmsg"));
                        }
                        else if ("10".equals(code))
                        {
                            resultMessage = parsePayItems(root, code);
                        }
                        else
                        {
                            // Any other code: the description and each error element's text go
                            // into the result, which showResultMessage can later list after a
                            // colon.
                            String description = XmlUtils.getElementTextByPath(root, "resultState/description");
                            resultMessage = new ResultMessage(code, description);
                            Element errorList = XmlUtils.selectElement(root, "resultState/errorList");
                            if (errorList != null)
                            {
                                List<Element> errors = XmlUtils.selectElements(errorList, "error");
                                if ((errors != null) && (!errors.isEmpty()))
                                {
                                    for (Element error : errors)
                                    {
                                        resultMessage.addItem(XmlUtils.getElementText(error));
                                    }
                                }
                            }
                            // Session expired: log in again and retry once
                            if ((loginRequest) && (SessionManager.isLoggedIn()) && (resultMessage.getCode() == -12)
                                    && (!TextUtils.isEmpty(resultMessage.getMessage())) && (NumberParser.isNumeric(resultMessage.getMessage()))
                                    && (Integer.parseInt(resultMessage.getMessage()) == 4)
                                    && (AutoLoginManager.getInstance().loginSilently()))
                            {
                                // The nested call passes false, so it cannot log in and retry
                                // again, and it drops the session id from the URL. The retry only
                                // happens when the error result has code -12 and the message "4".
                                resultMessage = queryDownloadUrl(UrlUtils.removeSessionId(urlStr), false);
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                resultMessage = new ResultMessage(-12);
                Logger.error(e);
            }
        }
        else
        {
            resultMessage = new ResultMessage(-20);
        }
        return resultMessage;
    }

    /**
     * Posts postData with the RequestBodyBuilder headers, writes the reply to savePath, and parses
     * that file with parseSumPurchaseResult. The file is deleted first so a reply left from an
     * earlier request is not parsed again. A null result from requestWithRetry is returned as it
     * is, and a non-zero transport code is returned without parsing.
     */
    public static ResultMessage requestSumBatchPurchase(String urlStr, byte[] postData, String savePath, boolean loginRequest)
    {
        Logger.debug(">>>>>>> SumBatchPurchaseUrl: " + urlStr);
        ResultMessage resultMessage = new ResultMessage(-90);
        if (!TextUtils.isEmpty(urlStr))
        {
            NetworkClient client = NetworkClients.create(HttpMethod.post);
            client.setBody(postData);
            client.setHeaders(RequestBodyBuilder.headers());
            new File(savePath).delete();
            resultMessage = client.requestWithRetry(urlStr, savePath, true, -1);
            if ((resultMessage != null) && (resultMessage.getCode() == 0))
            {
                Document document = XmlUtils.parseFilePath(savePath);
                if ((document != null) && (QaConfig.getInstance().isConfigReady()))
                    Logger.debug(XmlUtils.toXmlString(document));
                resultMessage = parseSumPurchaseResult(document);
                // Uses the same single re-login retry as queryDownloadUrl; the nested call reuses
                // savePath and deletes it again before posting.
                if ((loginRequest) && (SessionManager.isLoggedIn()) && (resultMessage != null) && (resultMessage.getCode() == -12)
                        && (!TextUtils.isEmpty(resultMessage.getMessage())) && (NumberParser.isNumeric(resultMessage.getMessage()))
                        && (Integer.parseInt(resultMessage.getMessage()) == 4)
                        && (AutoLoginManager.getInstance().loginSilently()))
                {
                    resultMessage = requestSumBatchPurchase(UrlUtils.removeSessionId(urlStr), postData, savePath, false);
                }
            }
        }
        else
        {
            resultMessage = new ResultMessage(-20);
        }
        return resultMessage;
    }

    /**
     * Follows the same request flow as requestSumBatchPurchase, but the saved reply is read by
     * parseBatchDownloadResult, which returns download URLs keyed by item id.
     */
    public static ResultMessage requestBatchPurchase(String urlStr, byte[] postData, String savePath, boolean loginRequest)
    {
        Logger.debug(">>>>>>> BatchPurchaseUrl: " + urlStr);
        ResultMessage resultMessage = new ResultMessage(-90);
        if (!TextUtils.isEmpty(urlStr))
        {
            NetworkClient client = NetworkClients.create(HttpMethod.post);
            client.setBody(postData);
            client.setHeaders(RequestBodyBuilder.headers());
            new File(savePath).delete();
            resultMessage = client.requestWithRetry(urlStr, savePath, true, -1);
            if ((resultMessage != null) && (resultMessage.getCode() == 0))
            {
                Document document = XmlUtils.parseFilePath(savePath);
                if ((document != null) && (QaConfig.getInstance().isConfigReady()))
                    Logger.debug(XmlUtils.toXmlString(document));
                resultMessage = parseBatchDownloadResult(document);
                if ((loginRequest) && (SessionManager.isLoggedIn()) && (resultMessage != null) && (resultMessage.getCode() == -12)
                        && (!TextUtils.isEmpty(resultMessage.getMessage())) && (NumberParser.isNumeric(resultMessage.getMessage()))
                        && (Integer.parseInt(resultMessage.getMessage()) == 4)
                        && (AutoLoginManager.getInstance().loginSilently()))
                {
                    resultMessage = requestBatchPurchase(UrlUtils.removeSessionId(urlStr), postData, savePath, false);
                }
            }
        }
        else
        {
            resultMessage = new ResultMessage(-20);
        }
        return resultMessage;
    }

    /**
     * Code 0 yields code 5, with the item message as the subtitle and hrefurl as the title. With a
     * non-empty error list the method returns early; without one it reaches the same final return,
     * so both paths give the error result. A null document, an empty root or an exception leaves
     * -90.
     */
    private static ResultMessage parseSumPurchaseResult(Document document)
    {
        ResultMessage resultMessage = new ResultMessage(-90);
        if (document != null)
        {
            try
            {
                Element root = document.getDocumentElement();
                if ((root != null) && (root.hasChildNodes()))
                {
                    String code = XmlUtils.getElementTextByPath(root, "resultState/code");
                    if ("0".equals(code))
                    {
                        resultMessage = new ResultMessage(5);
                        resultMessage.setSubtitle(XmlUtils.getElementTextByPath(root, "data/item/message"));
                        resultMessage.setTitle(XmlUtils.getElementTextByPath(root, "data/item/hrefurl"));
                    }
                    else if ("10".equals(code))
                    {
                        resultMessage = parsePayItems(root, code);
                    }
                    else
                    {
                        String description = XmlUtils.getElementTextByPath(root, "resultState/description");
                        resultMessage = new ResultMessage(code, description);
                        Element errorList = XmlUtils.selectElement(root, "resultState/errorList");
                        if (errorList != null)
                        {
                            List<Element> errors = XmlUtils.selectElements(errorList, "error");
                            if ((errors != null) && (!errors.isEmpty()))
                            {
                                for (Element error : errors)
                                {
                                    resultMessage.addItem(XmlUtils.getElementText(error));
                                }
                                return resultMessage;
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
        }
        return resultMessage;
    }

    /**
     * Returns early for an empty root, for code 10 and for every error case, so only code 0
     * reaches the data section below.
     */
    private static ResultMessage parseBatchDownloadResult(Document document)
    {
        ResultMessage resultMessage = new ResultMessage(-90);
        if (document != null)
        {
            try
            {
                Element root = document.getDocumentElement();
                if ((root == null) || (!root.hasChildNodes()))
                    return resultMessage;
                String code = XmlUtils.getElementTextByPath(root, "resultState/code");
                if (!"0".equals(code))
                {
                    if ("10".equals(code))
                        return parsePayItems(root, code);
                    String description = XmlUtils.getElementTextByPath(root, "resultState/description");
                    resultMessage = new ResultMessage(code, description);
                    Element errorList = XmlUtils.selectElement(root, "resultState/errorList");
                    if (errorList != null)
                    {
                        List<Element> errors = XmlUtils.selectElements(errorList, "error");
                        if ((errors != null) && (!errors.isEmpty()))
                        {
                            for (Element error : errors)
                            {
                                resultMessage.addItem(XmlUtils.getElementText(error));
                            }
                            return resultMessage;
                        }
                    }
                    return resultMessage;
                }
                resultMessage = new ResultMessage(5);
                // The data element's downloadcount becomes the status when it is all digits. A
                // value too large for an int makes parseInt throw, which is logged and leaves the
                // status as it was. The message attribute goes to extraText.
                Element data = XmlUtils.selectElement(root, "data");
                if (data != null)
                {
                    String downloadCount = data.getAttribute("downloadcount");
                    if ((!TextUtils.isEmpty(downloadCount)) && (TextUtils.isDigitsOnly(downloadCount)))
                    {
                        try
                        {
                            resultMessage.setStatus(Integer.parseInt(downloadCount));
                        }
                        catch (Exception e)
                        {
                            Logger.error(e);
                        }
                    }
                    resultMessage.setExtraText(data.getAttribute("message"));
                }
                // Each item with both an id attribute and a downloadUrl is stored as an extra
                // keyed by that id, after the same file-name encoding as in queryDownloadUrl.
                // Items missing either one are skipped.
                List<Element> items = XmlUtils.selectElements(root, "data/item");
                if ((items != null) && (items.size() > 0))
                {
                    for (Element item : items)
                    {
                        if (item != null)
                        {
                            String id = item.getAttribute("id");
                            String downloadUrl = XmlUtils.getElementTextByPath(item, "downloadUrl");
                            if ((!TextUtils.isEmpty(id)) && (!TextUtils.isEmpty(downloadUrl)))
                            {
                                // Encode the file name part of the URL, spaces as %20
                                int slashIndex = downloadUrl.lastIndexOf("/");
                                int dotIndex = downloadUrl.lastIndexOf(".");
                                if ((slashIndex > 0) && (dotIndex > slashIndex))
                                {
                                    String encodedName = UrlEncoder.urlEncode(downloadUrl.substring(slashIndex + 1,
                                            dotIndex), "utf-8").replace("+", "%20");
                                    StringBuilder builder = new StringBuilder(downloadUrl.substring(0, ++slashIndex));
                                    builder.append(encodedName).append(downloadUrl.substring(dotIndex));
                                    downloadUrl = builder.toString();
                                }
                                resultMessage.putExtra(id, downloadUrl);
                            }
                        }
                    }
                    return resultMessage;
                }
                return resultMessage;
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
        }
        return resultMessage;
    }

    /**
     * Builds the payment-needed result: code -12 with the server code, such as "10", as its
     * message. Pay details are read only when data carries iserror="1", and then only from the
     * first data item; otherwise the bare -12 result is returned.
     */
    public static ResultMessage parsePayItems(Element element, String code)
    {
        ResultMessage resultMessage = new ResultMessage(-12);
        resultMessage.setMessage(code);
        Element data = XmlUtils.selectElement(element, "data");
        if (data != null)
        {
            String isError = data.getAttribute("iserror");
            if ((!TextUtils.isEmpty(isError)) && (TextUtils.isDigitsOnly(isError)) && ("1".equals(isError)))
            {
                List<Element> dataItems = XmlUtils.selectElements(element, "data/item");
                if ((dataItems != null) && (dataItems.size() > 0))
                {
                    Element firstItem = dataItems.get(0);
                    if (firstItem != null)
                    {
                        // field2, field3 and field4 hold the head title, the top tip and the
                        // bottom tip. The pay list is set even when it has no entries.
                        resultMessage.setField2(XmlUtils.getElementTextByPath(firstItem, "headtitle"));
                        resultMessage.setField3(XmlUtils.getElementTextByPath(firstItem, "toptip"));
                        resultMessage.setField4(XmlUtils.getElementTextByPath(firstItem, "bottomtip"));
                        ArrayList<PayItem> payItems = new ArrayList<>();
                        List<Element> payItemElements = XmlUtils.selectElements(firstItem, "paylist/payitem");
                        if ((payItemElements != null) && (payItemElements.size() > 0))
                        {
                            for (Element payItemElement : payItemElements)
                            {
                                if (payItemElement != null)
                                {
                                    String src = payItemElement.getAttribute("src");
                                    String href = payItemElement.getAttribute("href");
                                    String title = payItemElement.getAttribute("title");
                                    // islastpay counts as true only when it is exactly "1". A
                                    // missing or non-numeric acttype makes parseInt throw and
                                    // falls back to 0.
                                    String isLastPay = payItemElement.getAttribute("islastpay");
                                    String actType = payItemElement.getAttribute("acttype");
                                    int actTypeValue;
                                    try
                                    {
                                        actTypeValue = Integer.parseInt(actType);
                                    }
                                    catch (Exception e)
                                    {
                                        Logger.error(e);
                                        actTypeValue = 0;
                                    }
                                    payItems.add(new PayItem(src, title, href, "1".equals(isLastPay), actTypeValue));
                                }
                            }
                        }
                        resultMessage.setPayItems(payItems);
                    }
                }
            }
        }
        return resultMessage;
    }
}
