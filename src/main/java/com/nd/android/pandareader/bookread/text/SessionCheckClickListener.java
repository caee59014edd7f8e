/*
 * Reads the session key. If it is empty, a short toast is shown. Otherwise the activity's
 * actionManager starts paying.
 */
package com.nd.android.pandareader.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nd.android.pandareader.zone.sessionmanage.SessionManager;

/* 按钮事件侦听器 */
final class SessionCheckClickListener implements View.OnClickListener {
    SessionCheckClickListener(ReWardActivity reWardActivity) {
        this.activity = reWardActivity;
    }

    final ReWardActivity activity;

    @Override
    public final void onClick(View v) {
        String sId;

        sId = SessionManager.getSessionKey();
        if (TextUtils.isEmpty(sId)) {
            Toast.makeText(this.activity, "", Toast.LENGTH_SHORT).show();
        } else {
            // When actionManager is null, a click with a valid session does nothing.
            if (this.activity.actionManager != null) {
                this.activity.actionManager.pay();
            }
        }
    }
}
