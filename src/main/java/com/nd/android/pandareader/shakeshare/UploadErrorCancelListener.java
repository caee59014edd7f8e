/*
 * When the network error dialog is cancelled and its flag is 0, uploading restarts one position
 * further on. For example, a failure at position 2 calls uploadFile(3, 0).
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

final class UploadErrorCancelListener implements DialogInterface.OnCancelListener
{
    final UploadHandler   handler;

    private final int flag;
    private final int position;

    UploadErrorCancelListener(UploadHandler handler, int flag, int position)
    {
        this.handler     = handler;
        this.flag        = flag;
        this.position    = position;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if (this.flag == 0)
        {
            handler.activity.uploadFile(this.position + 1, flag);
        }
    }
}
