/*
 * Fetches one chapter of a book into storage and reports the outcome in a DownloadResult whose
 * status number tells the caller what happened. downloadChapter picks the chapter by index. Under
 * a shared lock, loadChapter then returns a file already stored, downloads and unpacks a free
 * chapter, or passes a paid chapter to fetchChapter. fetchChapter checks the session and the
 * purchased ids, then either prepares order parameters for automatic payment or asks the server
 * for the item. It downloads the item on success, or attaches a login status, a pay dialog or an
 * error dialog. The purchased-id set is requested once per instance and grows after each
 * successful order.
 */
package com.nd.android.pandareader.chapterdownload;

import android.app.Activity;
import android.text.TextUtils;

import com.nd.android.pandareader.common.PayUrlBuilder;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.payment.PaymentFlow;
import com.nd.android.pandareader.payment.PaymentUrlHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.novelzone.ChapterCatalog;
import com.nd.android.pandareader.zone.novelzone.ChapterInfo;
import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;
import com.nd.android.pandareader.zone.purchase.PayDialogBuilder;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.XmlUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class ChapterDownloader{
    
    
    /**
     * Zero-length array used only as a monitor, so concurrent loadChapter calls run one at a time,
     * also those of other downloaders (a page's preload and the reader's own load of one chapter).
     */
    private static final byte[] lock = new byte[0];
    
    /**
     * Cache filled by loadPurchasedIds; stays null while the request has not yet succeeded, so a
     * failed request is retried on the next lookup.
     */
    private Set<String> purchasedIds;
    
    private Activity activity;
    
    private int bookId;
    
    private ActionRouter actionHandler;
    
    public ChapterDownloader(Activity activity, int bookId){
        this.activity = activity;
        this.bookId = bookId;
        actionHandler = ActionRouter.forActivity(this.activity);
    }
    
    /**
     * Requests the purchased ids only while the cache is null; an exception is logged and null is
     * returned, which callers treat as nothing purchased.
     */
    private Set<String> loadPurchasedIds(String bookId){
        if(purchasedIds == null){
            try{
                purchasedIds = PaymentUrlHelper.requestChapterIds(bookId, this.bookId, false);
            }
            catch(Exception ex){
                Logger.error(ex);
            }
        }
        return purchasedIds;
    }
    
    /**
     * True when the cached set holds either the chapter's getChapterSize() value or its item id;
     * false for a null chapter or when the set could not be loaded.
     */
    private boolean isPurchased(String bookId, ChapterInfo chapter){
        Set<String> purchased = loadPurchasedIds(bookId);
        boolean result = false;
        if(chapter != null && purchased != null){
            result = purchased.contains(chapter.getChapterSize()) || purchased.contains(chapter.getItemId());
        }
        return result;
    }
    
    /**
     * Takes the first chapter whose index matches; with no match the result carries status 7 and
     * no chapter. The chapters array must not be null, as the loop would throw.
     */
    public final DownloadResult downloadChapter(ChapterCatalog novel, ChapterInfo[] chapters, int chapterIndex, boolean autoPay, ImageLoader imageLoader){
        ChapterInfo chapter = null;
        for(ChapterInfo currentChapter : chapters){
            if(currentChapter.getChapterIndex() == chapterIndex){
                chapter = currentChapter;
                break;
            }
        }
        DownloadResult result;
        if(chapter == null){
            result = new DownloadResult();
            result.setStatus(7);
        }
        else{
            result = loadChapter(novel, chapter, chapters, autoPay, imageLoader);
        }
        return result;
    }
    
    private DownloadResult loadChapter(ChapterCatalog novel, ChapterInfo chapter, ChapterInfo[] chapters, boolean autoPay, ImageLoader imageLoader){
        synchronized(lock){
            DownloadResult result = new DownloadResult();
            result.setChapter(chapter);
            // Example, assuming an archive extension of .zip: cover url "abc" and title "ch1" give
            // archivePath "/download/abc/ch1.zip" and localPath "/download/abc/ch1.txt".
            String localPath = "/download/" + chapter.getCoverUrl();
            String fileName = chapter.getChapterTitle();
            String archivePath;
            // Non-gif chapters are downloaded as an archive and read from the extracted .txt file
            if(!fileName.endsWith(".gif")){
                archivePath = fileName + ChapterInfo.getArchiveExtension();
                archivePath = localPath + "/" + archivePath;
                localPath = archivePath.replace(".zip", ".txt");
            }
            else{
                // For a gif the archive path and the local path are the same file, so the
                // stored-file check and the download target match.
                fileName = localPath + "/" + fileName;
                archivePath = fileName;
                localPath = fileName;
            }
            String urlPath = chapter.getChapterUrl();
            // The one-argument encode uses the platform charset and also escapes slashes; form
            // encoding turns spaces into '+', so those become %20, e.g. "a b/c" gives "a%20b%2Fc".
            // The catalog's getBookTitle() value is the URL prefix.
            String encodedPath = URLEncoder.encode(urlPath);
            encodedPath = encodedPath.replace("+", "%20");
            String fullUrl = novel.getBookTitle() + encodedPath;
            
            // A file already present is returned with status 6 and no network call, even for a
            // paid chapter.
            if(StorageUtils.existsAnywhere(localPath)){
                result.setStatus(6);
                result.setPath(StorageUtils.resolveExistingPath(localPath));
                result.setUrl(fullUrl);
            }
            else if(!chapter.isPaid()){
                // A code of 0 means the archive was written to archivePath; a null reply or any
                // other code gives status 8.
                ResultMessage downloadResult = NetworkClients.create(HttpMethod.get).requestText(fullUrl, archivePath);
                if(downloadResult != null && downloadResult.getCode() == 0){
                    String extracted = ChapterLoader2.decompressZipChapter(archivePath, chapter.getChapterTitle());
                    if(extracted != null){
                        result.setStatus(6);
                        result.setPath(extracted);
                        result.setUrl(fullUrl);
                    }
                    else{
                        // Removes the archive that could not be unpacked, so a later attempt
                        // downloads it again; status 12.
                        File zipFile = new File(StorageUtils.resolvePath(archivePath));
                        if(zipFile.exists()){
                            zipFile.delete();
                        }
                        result.setStatus(12);
                    }
                }
                else{
                    result.setStatus(8);
                }
            }
            else{
                // The archive path, not the .txt path, becomes the result's path for paid chapters
                // until extraction succeeds.
                result = fetchChapter(novel, chapter, chapters, archivePath, autoPay, imageLoader);
            }
            return result;
        }
    }
    
    private DownloadResult fetchChapter(ChapterCatalog novel, ChapterInfo chapter, ChapterInfo[] chapters,
            String localPath, boolean autoPay, ImageLoader imageLoader){
        DownloadResult result = new DownloadResult();
        result.setNovel(novel);
        // The result's autoPay flag comes from the catalog's isFreeBook, or true with no catalog,
        // not from the autoPay argument.
        boolean freeBook = novel != null ? novel.isFreeBook() : true;
        result.setAutoPay(freeBook);
        result.setChapter(chapter);
        result.setChapters(chapters);
        result.setPath(localPath);
        
        // Without a session the result gets status 13 and no server call is made.
        boolean loggedIn = SessionManager.getSession() != null;
        if(!loggedIn){
            result.setStatus(13);
        }
        else{
            boolean purchased = isPurchased(chapter.getBookId(), chapter);
            if(purchased){
                result.setPrice(0);
            }
            else{
                result.setPrice(chapter.getCoinPrice());
            }
            
            // The second isPurchased call reuses the cached set. When this branch runs, no request
            // is sent: all whitespace is stripped from the order parameters, and the result is
            // marked status 1 and waiting for payment, for the caller to finish.
            if(AppUtils.isPurchaseNoHint() && autoPay && !isPurchased(chapter.getBookId(), chapter)){
                String params = PaymentFlow.buildOrderParams(novel.getBookId(), chapter.getEncryptedKey()).replaceAll("\\s*", "");
                result.setOrderParams(params);
                result.setStatus(1);
                result.waitingForPayment = true;
            }
            else{
                // The pay URL is built from the catalog's getBookAuthor() value and the chapter's
                // item id; the reply is read as XML.
                String orderUrl = PayUrlBuilder.buildItemPayUrl(novel.getBookAuthor(), chapter.getItemId());
                try{
                    Document doc = NetworkClients.create(HttpMethod.get).requestDocument(orderUrl);
                    if(doc != null){
                        Element root = doc.getDocumentElement();
                        // An empty reply returns the result with its status still 0, its default.
                        if(root == null || !root.hasChildNodes()){
                            return result;
                        }
                        // The reply code picks the branch: "0" downloads, "4" gives status 13,
                        // "10" builds a pay dialog (status 15), and any other code builds an error
                        // dialog (status 4).
                        String code = XmlUtils.getElementTextByPath(root, "resultState/code");
                        if("0".equals(code)){
                            // Recording the chapter marks it purchased for later lookups without
                            // another request; if the set is null this throws and ends with status
                            // 10.
                            loadPurchasedIds(chapter.getBookId()).add(chapter.getChapterSize());
                            String downloadUrl = XmlUtils.getElementTextByPath(root, "data/item/downloadUrl");
                            // With no downloadUrl the result is returned with its status
                            // unchanged.
                            if(!TextUtils.isEmpty(downloadUrl)){
                                int lastSlash = downloadUrl.lastIndexOf("/");
                                int lastDot = downloadUrl.lastIndexOf(".");
                                // Percent-encode the file name part of the download URL
                                if(lastSlash > 0 && lastDot > lastSlash){
                                    String matchedPart = downloadUrl.substring(lastSlash + 1, lastDot);
                                    String encodedPart = URLEncoder.encode(matchedPart, "utf-8");
                                    encodedPart = encodedPart.replace("+", "%20");
                                    downloadUrl = downloadUrl.substring(0, lastSlash + 1) + encodedPart + downloadUrl.substring(lastDot);
                                }
                                // The same download, unpack and cleanup steps as for free
                                // chapters, except that success also keeps the server's returnmsg
                                // as the result's message.
                                ResultMessage downloadResult = NetworkClients.create(HttpMethod.get).requestText(downloadUrl, localPath);
                                if(downloadResult != null && downloadResult.getCode() == 0){
                                    String extracted = ChapterLoader2.decompressZipChapter(localPath, chapter.getChapterTitle());
                                    if(extracted != null){
                                        result.setStatus(6);
                                        result.setPath(extracted);
                                        result.setUrl(downloadUrl);
                                        String serverMessage = XmlUtils.getElementTextByPath(root, "data/item/returnmsg");
                                        result.setErrorMessage(serverMessage);
                                    }
                                    else{
                                        File zipFile = new File(StorageUtils.resolvePath(localPath));
                                        if(zipFile.exists()){
                                            zipFile.delete();
                                        }
                                        result.setStatus(12);
                                    }
                                }
                                else{
                                    result.setStatus(8);
                                }
                            }
                        }
                        else if(Integer.toString(4).equals(code)){
                            result.setStatus(13);
                        }
                        else if(Integer.toString(10).equals(code)){
                            // The callback cancels the result's loading dialog when the pay flow
                            // finishes; the dialog is returned on the result for the caller.
                            DownloadCancelCallback cancelCallback = new DownloadCancelCallback(this, result);
                            CancelDialogListener cancelListener = new CancelDialogListener(this);
                            ResultMessage payResult = PaymentUrlHelper.parsePayItems(root, code);
                            DialogBuilder payDialog = PayDialogBuilder.getInstance().showPayDialog(activity, imageLoader, payResult, cancelListener, cancelCallback, false);
                            result.setStatus(15);
                            result.setDialog(payDialog);
                        }
                        else{
                            String errorMsg = XmlUtils.getElementTextByPath(root, "resultState/description");
                            // The confirm button only dismisses the dialog; the error texts from
                            // errorList are joined with no separator into the extra message.
                            DialogBuilder errorDialog = new DialogBuilder(activity).setMessage(errorMsg);
                            result.setStatus(4);
                            DismissDialogListener dismissListener = new DismissDialogListener(this);
                            errorDialog.setPositiveButton(R.string.common_btn_confirm, dismissListener);
                            List<Element> errorElements = XmlUtils.selectElements(root, "resultState/errorList/error");
                            if(errorElements != null && !errorElements.isEmpty()){
                                StringBuilder sb = new StringBuilder();
                                for(Element errorElem : errorElements){
                                    String text = XmlUtils.getElementText(errorElem);
                                    sb.append(text);
                                }
                                errorDialog.setExtraMessage(sb);
                            }
                            result.setDialog(errorDialog);
                        }
                        // Every parsed reply returns here, so only a null document or an exception
                        // reaches status 10.
                        return result;
                    }
                }
                catch(Exception e){
                    // Network, encoding and parse failures, and a null purchased set, are logged
                    // here and end with status 10.
                    Logger.error(e);
                }
                result.setStatus(10);
            }
        }
        return result;
    }
}
