/*
 * Runs the sign form's UI steps by message code. 1100 collapses the sign view, 1300 handles the
 * sign result that SignInDataTask sends, and 1400 resets the sign animation. Any other code is
 * ignored.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.nd.android.pandareader.BaseBrowserActivity;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdSignData;

final class SignInHandler extends Handler {

    final StyleSignInView view;

    SignInHandler(StyleSignInView styleSignLayout) {
        this.view = styleSignLayout;
    }

    public final void handleMessage(Message msg) {
        Button button;
        NdSignData signData;
        switch (msg.what) {
            case 1100:
                StyleSignInView.collapseSignView(this.view);
                return;
            case 1300:
                // A message 1300 whose obj is neither null nor NdSignData is ignored.
                if (this.view.signView != null
                        && (msg.obj == null || msg.obj instanceof NdSignData)) {
                    signData = (NdSignData) msg.obj;
                    // The button is looked up only for the failure path below, where it is reset.
                    button = (Button) this.view.signView.findViewById(R.id.btn_sign);
                    if (signData != null) {
                        // Only result states 10000 and 10001 start the sign animation and mark the
                        // grade screen and the browser for reload; any other state returns without
                        // touching the button or showing a message.
                        if (signData.resultState != 10000 && signData.resultState != 10001) {
                            return;
                        }
                        StyleSignInView.startSignAnimation(this.view);
                        UserGradeActivity.markActiveReload();
                        BaseBrowserActivity.markReloadOnResume();
                        return;
                    }
                    // A null signData means the request failed, so the button is reset and a
                    // network error toast is shown.
                    if (button != null) {
                        button.setClickable(true);
                        button.setText(R.string.comment_sign);
                    }
                    ToastHelper.showShort(R.string.comment_sign_network_error);
                    return;
                }
                return;
            case 1400:
                StyleSignInView.resetSignAnimation(this.view);
                return;
            default:
                return;
        }
    }

}
