/*
 * Main-thread handler that carries the results of the detail screen's worker threads into its
 * views. Codes 1100/1200 show and hide the wait indicator, 2000/2100 show the plugin info or the
 * error page, 3000/3100 drive the install progress bar, 1000 reports an install result, and 1300
 * refreshes the buttons. Both 1000 and 3100 end by posting 1300.
 */
package com.nd.android.pandareader.plugin;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.nd.android.pandareader.bookread.pdf.view.PdfViewActivity;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.wscc.R;

final class PlugInDetailHandler extends Handler {
    final PlugInDetailActivity activity;

    PlugInDetailHandler(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1000:
                // Code 1000 needs a ResultMessage in obj and a non-null activity.plugIn for the
                // toast text; a code of 0 means success.
                if (((ResultMessage)message.obj).getCode() == 0) {
                    ToastHelper.showFormatted(R.string.plugin_install_success, new Object[]{activity.plugIn.getName()});
                    String path = activity.getIntent().getStringExtra("file_path");
                    int offset = activity.getIntent().getIntExtra("offset", 0);
                    // When the activity was opened with a file_path, a successful install opens
                    // that PDF at the given offset and finishes, skipping the 1300 refresh.
                    if (!TextUtils.isEmpty(path)) {
                        PdfViewActivity.openPdf(activity, path, offset);
                        activity.finish();
                        break;
                    }
                } else {
                    ToastHelper.showFormatted(R.string.plugin_install_fail, new Object[]{activity.plugIn.getName()});
                }

                activity.handler.sendEmptyMessage(1300);
                break;

            case 1100:
                activity.showWaiting(false, 1);
                break;

            case 1200:
                activity.hideWaiting();
                break;
            case 1300:
                activity.refreshState();
                break;
            case 2000:
                PlugInDetailActivity.showPlugInInfo(activity);
                break;
            case 2100:
                PlugInDetailActivity.showErrorPage(activity);
                break;
            case 1400:
                activity.findViewById(R.id.btn_install).performClick();
                break;
            // arg1 carries the percent sent by PlugInDownloadFinder; both buttons are hidden while
            // the bar is shown.
            case 3000:
                activity.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.btn_install).setVisibility(View.GONE);
                activity.findViewById(R.id.btn_uninstall).setVisibility(View.GONE);
                ((ProgressBar)activity.findViewById(R.id.pgb_installing)).setProgress(message.arg1);
                break;
            // Sent by PlugInFileCopier after its copy; the bar is filled before the state is
            // refreshed.
            case 3100:
                ((ProgressBar)activity.findViewById(R.id.pgb_installing)).setProgress(100);
                activity.handler.sendEmptyMessage(1300);
                break;
            default:
                // do nothing.
                break;
        }
    }
}
