package com.nd.android.pandareader.bookread.vipimage;

import android.content.DialogInterface;

final class VipImageRetryCancelListener implements DialogInterface.OnClickListener {
    final VipImagePrevLoadThread thread;
    
    VipImageRetryCancelListener(VipImagePrevLoadThread thread) {
        this.thread = thread;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
