/*
 * Starts FileTransferActivity from the typeface screen, attaching a bundle whose boolean extra
 * "fromTypeFace" is true. The typeface activity is not finished.
 */
package com.nd.android.pandareader.setting.color;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.miniserver.FileTransferActivity;

final class WifiTransferClickListener implements View.OnClickListener {
    final TypefaceActivity activity;

    WifiTransferClickListener(TypefaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        Intent mIntent = new Intent(activity, FileTransferActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("fromTypeFace", true);
        mIntent.putExtras(mBundle);
        activity.startActivity(mIntent);
    }

}
