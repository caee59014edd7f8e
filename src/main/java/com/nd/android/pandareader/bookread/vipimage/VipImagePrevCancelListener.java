/*
 * Cancels the dialog whose button was tapped, so any cancel listener set on that dialog runs as
 * well.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.content.DialogInterface;

final class VipImagePrevCancelListener implements DialogInterface.OnClickListener {
    final VipImagePrevLoadThread thread;
    
    VipImagePrevCancelListener(VipImagePrevLoadThread thread) {
        this.thread = thread;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
