/*
 * Handles share messages on the handler's thread. Message 1 starts a ShareToBookShopThread;
 * message 2 sends chapterId as plain text through an ACTION_SEND intent with the app name as
 * subject. Other codes only reach the base handleMessage.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class ShareHandler extends Handler {
    final TextViewerActivity activity;

    ShareHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                new ShareToBookShopThread(this).start();
                break;
            case 2:
                Intent intent = new Intent("android.intent.action.SEND");
                // The intent targets the first installed of the two listed packages. If neither is
                // installed, no package is set and the system chooses the receiver.
                if (AppUtils.isPackageInstalled(this.activity, "com.sina.weibo")) {
                    intent.setPackage("com.sina.weibo");
                } else if (AppUtils.isPackageInstalled(this.activity, "com.sina.mfweibo")) {
                    intent.setPackage("com.sina.mfweibo");
                }
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", this.activity.getString(R.string.app_name));
                intent.putExtra("android.intent.extra.TEXT", this.activity.chapterId);
                this.activity.startActivity(intent);
                break;
        }
        super.handleMessage(message);
    }
}
