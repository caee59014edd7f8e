/*
 * Completion callback given to the pay dialog: when the pay flow finishes it cancels the loading
 * dialog stored on its download result, if both exist.
 */
package com.nd.android.pandareader.chapterdownload;

import com.nd.android.pandareader.zone.purchase.CompletionCallback;

final class DownloadCancelCallback implements CompletionCallback{
    
    
    private final DownloadResult result;
    
    final ChapterDownloader downloader;
    
    DownloadCancelCallback(ChapterDownloader downloader, DownloadResult result){
        this.downloader = downloader;
        this.result = result;
    }
    
    @Override
    public final void onFinished(){
        if(result != null && result.getLoadingDialog() != null){
            result.getLoadingDialog().cancel();
        }
    }
}
