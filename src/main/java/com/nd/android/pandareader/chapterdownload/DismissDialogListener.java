/*
 * Dialog button handler that dismisses the dialog it was clicked in; used for the confirm button
 * of the download error dialog.
 */
package com.nd.android.pandareader.chapterdownload;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener{
    
    
    final ChapterDownloader downloader;
    
    DismissDialogListener(ChapterDownloader downloader){
        this.downloader = downloader;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which){
        dialog.dismiss();
    }
}
