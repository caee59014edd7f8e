/*
 * When the upload error dialog is cancelled and its flag is 0, uploading restarts at the same list
 * position; any other flag leaves the cancel with no effect.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

final class UploadCancelListener implements DialogInterface.OnCancelListener
{
    final UploadHandler   handler;

    private final int flag;
    private final int position;

    UploadCancelListener(UploadHandler handler, int flag, int position)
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
            handler.activity.uploadFile(this.position, flag);
        }
    }
}
