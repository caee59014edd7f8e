/*
 * Dialog button handler that cancels the dialog it was clicked in; the downloader passes one as
 * the cancel action of its pay dialog.
 */
package com.nd.android.pandareader.chapterdownload;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener{
    
    
    final ChapterDownloader downloader;
    
    CancelDialogListener(ChapterDownloader downloader){
        this.downloader = downloader;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which){
        dialog.cancel();
    }
}
