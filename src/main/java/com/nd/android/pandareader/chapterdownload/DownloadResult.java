/*
 * Mutable record that ChapterDownloader fills to report one chapter fetch: a status number, a file
 * path, the URL, the price, order parameters and any dialog for the caller to show. Callers branch
 * on the status. For paid chapters the path holds the archive path until a successful unpack
 * replaces it with the extracted file.
 */
package com.nd.android.pandareader.chapterdownload;

import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.zone.novelzone.ChapterCatalog;
import com.nd.android.pandareader.zone.novelzone.ChapterInfo;

public final class DownloadResult{
    
    
    private ChapterInfo chapter;
    
    private ChapterInfo[] chapters;
    
    
    private ChapterCatalog novel;
    
    private String path;
    
    /**
     * Stays 0 when the server reply has no usable content; the downloader otherwise sets 1, 4, 6,
     * 7, 8, 10, 12, 13 or 15.
     */
    private int status;
    
    /**
     * 0 for a chapter already purchased, otherwise its coin price; getPurchaseOptions is true only
     * above 0.
     */
    private int price;
    
    private DialogBuilder dialog;
    
    /**
     * ChapterDownloader does not set it; DownloadCancelCallback cancels it when the pay flow
     * finishes.
     */
    private CustomDialog loadingDialog;
    
    private String url;
    
    /**
     * Order parameters with all whitespace removed, set only together with status 1.
     */
    private String orderParams;
    
    /**
     * Taken from the catalog's isFreeBook, or true with no catalog, not from the caller's autoPay
     * argument.
     */
    private boolean autoPay;
    
    private boolean paying;
    
    /**
     * After a successful paid download, holds the server's returnmsg text, which may be null.
     */
    private String errorMessage;
    
    /**
     * Set true only along with status 1, when automatic payment is still to be completed.
     */
    public boolean waitingForPayment = false;
    
    
    public final boolean isPaying(){
        return paying;
    }
    
    public final void setPaying(boolean paying){
        this.paying = paying;
    }
    
    public final DialogBuilder getDialog(){
        return dialog;
    }
    
    public final void setDialog(DialogBuilder dialog){
        this.dialog = dialog;
    }
    
    public final ChapterInfo getChapter(){
        return chapter;
    }
    
    public final void setChapter(ChapterInfo chapter){
        this.chapter = chapter;
    }
    
    public final ChapterInfo[] getChapters(){
        return chapters;
    }
    
    public final void setChapters(ChapterInfo[] chapters){
        this.chapters = chapters;
    }
    
    public final ChapterCatalog getNovel(){
        return novel;
    }
    
    public final void setNovel(ChapterCatalog novel){
        this.novel = novel;
    }
    
    public final String getPath(){
        return path;
    }
    
    public final void setPath(String path){
        this.path = path;
    }
    
    public final int getStatus(){
        return status;
    }
    
    public final void setStatus(int status){
        this.status = status;
    }
    
    public final int getPrice(){
        return price;
    }
    
    public final void setPrice(int price){
        this.price = price;
    }
    
    public final CustomDialog getLoadingDialog(){
        return loadingDialog;
    }
    
    public final void setLoadingDialog(CustomDialog loadingDialog){
        this.loadingDialog = loadingDialog;
    }
    
    public final String getUrl(){
        return url;
    }
    
    public final void setUrl(String url){
        this.url = url;
    }
    
    public final String getOrderParams(){
        return orderParams;
    }
    
    public final void setOrderParams(String orderParams){
        this.orderParams = orderParams;
    }
    
    public final boolean isAutoPay(){
        return autoPay;
    }
    
    public final void setAutoPay(boolean autoPay){
        this.autoPay = autoPay;
    }
    
    public final String getErrorMessage(){
        return errorMessage;
    }
    
    public final void setErrorMessage(String errorMessage){
        this.errorMessage = errorMessage;
    }

    /** Number of chapters the result carries; 0 means it is opened as the single file at path. */
    public final int getPartCount(){
        return chapters == null ? 0 : chapters.length;
    }

    /** Whether the purchase prompt offers sale options; only a chapter with a price has any. */
    public final boolean getPurchaseOptions(){
        return price > 0;
    }
}
