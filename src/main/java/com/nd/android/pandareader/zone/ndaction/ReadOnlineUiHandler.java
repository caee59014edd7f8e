/*
 * Main-thread handler for the online read action's UI messages. It shows an index-download failure
 * toast, hides the waiting indicator, launches a posted intent, or returns a posted intent as an
 * OK result and closes the screen.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class ReadOnlineUiHandler extends Handler {
    final ReadOnlineNdAction action;

    ReadOnlineUiHandler(ReadOnlineNdAction action){
        this.action = action;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ToastHelper.showShort(R.string.toast_msg_download_index_fail);
                break;
            case 0:
                Activity activity = action.getActivity();
                if (activity != null && activity instanceof BaseActivity) {
                    Logger.error("log ReadOnlineNdAction hideWaiting");
                    ((BaseActivity) activity).hideWaiting();
                }
                break;
            case 2:
                // Codes 2 and 3 both need a current page and an Intent object; anything else is
                // ignored.
                if (action.isCurrentPage() && msg.obj != null && msg.obj instanceof Intent) {
                    action.getActivity().startActivity((Intent)msg.obj);
                    // After launching, a text-reader or chapter-list host finishes, so the new
                    // screen replaces it rather than stacking on top.
                    if(action.getActivity() instanceof TextViewerActivity || action.getActivity() instanceof ROChapterActivity){
                        action.getActivity().finish();
                    }
                }
                break;
            case 3:
                if (action.isCurrentPage() && msg.obj != null && msg.obj instanceof Intent) {
                    action.getActivity().setResult(Activity.RESULT_OK, (Intent) msg.obj);
                    action.getActivity().finish();
                }
                break;
            default:
                super.handleMessage(msg);
        }

    }
}
