/*
 * Handles the user's choice in a download dialog by either handing the download data back to an
 * action handler or opening a download screen. When a handler was supplied it gets the data as
 * message 3100 and nothing else happens. Without a handler, the "file_extension" parameter of the
 * action URL picks the path: a numeric value of 12, 14 or 15 goes to the new download panel or a
 * bound download service, and anything else opens the classic download panel.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;

import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.common.ServiceController;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.DownloadManagerService;
import com.nd.android.pandareader.download.DownloadPanel;
import com.nd.android.pandareader.download.NewDownloadPanel;
import com.nd.android.pandareader.util.NumberParser;

final class DownloadChoiceListener implements DialogInterface.OnClickListener {
    private final DownloadData data;
    private final NdActionUrl params;
    private final ActionHandler handler;

    final DownloadNdAction action;

    DownloadChoiceListener(DownloadNdAction action, ActionHandler handler, DownloadData downInfo, NdActionUrl ndActionUrl){
        this.action = action;
        this.handler = handler;
        data = downInfo;
        params = ndActionUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first on every path, so it closes even when an activity or
        // service start follows.
        dialog.dismiss();
        if (handler != null) {
            Message retryMsg = new Message();
            retryMsg.what = 3100;
            retryMsg.obj = data;
            handler.sendMessage(retryMsg);
        } else {
            // A value such as "14" passes isNumeric and matches, so the new-download branch runs;
            // "abc" or "13" falls to the classic DownloadPanel below.
            if(NumberParser.isNumeric(params.getParam("file_extension"))
                    && (Integer.parseInt(params.getParam("file_extension")) == 12
                    || Integer.parseInt(params.getParam("file_extension")) == 14
                    || Integer.parseInt(params.getParam("file_extension")) == 15)) {
                // From inside the text reader the new panel is opened as an activity; from any
                // other activity the retry task binds to DownloadManagerService using the
                // application context.
                if (null != action.getActivity() && action.getActivity() instanceof TextViewerActivity) {
                    Intent intent = new Intent(action.getActivity(), NewDownloadPanel.class);
                    intent.putExtra("download_data", (Parcelable) data);
                    action.getActivity().startActivity(intent);
                } else {
                    DownloadRetryTask serviceConn = new DownloadRetryTask(this, data);
                    ServiceController.getInstance().bindService(action.getActivity().getApplicationContext(), DownloadManagerService.class, serviceConn);
                }
            } else {
                Intent intent = new Intent(action.getActivity(), DownloadPanel.class);
                intent.putExtra("download_data", (Parcelable) data);
                action.getActivity().startActivity(intent);
            }
        }
    }
}
