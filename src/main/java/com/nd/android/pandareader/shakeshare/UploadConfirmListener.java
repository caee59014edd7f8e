/*
 * Confirm button of the upload error dialog. With flag 0 it restarts uploading at the same
 * position; with any flag it then closes the dialog.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

final class UploadConfirmListener implements DialogInterface.OnClickListener
{
    final UploadHandler handler;

    private final int flag;
    private final int position;

    UploadConfirmListener(UploadHandler handler, int flag, int position)
    {
        this.handler     = handler;
        this.flag        = flag;
        this.position    = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (this.flag == 0)
        {
            handler.activity.uploadFile(this.position, this.flag);
        }

        // The dismiss runs for every flag, so the dialog closes even when nothing is uploaded.
        dialog.dismiss();
    }
}
