/*
 * Handles the confirming button of an update dialog by taking one of three paths: an in-app update
 * driven by a SmartUpdate response, installing an already present package, or opening a background
 * download panel. Separately, when the check box view is selected and update details exist, it
 * starts PushAppDownloadService with the attachment id, link and package name.
 */
package com.nd.android.pandareader.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.nd.android.pandareader.common.PushAppDownloadService;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.smartupdate.Response;

final class DownloadClickListener implements DialogInterface.OnClickListener {

    private final Response response;
    private final int mode;
    private final String packageName;
    private final DownloadData downloadData;
    private final TextView checkBox;
    private final UpdateInfo updateInfo;
    final UpdateChecker updater;

    DownloadClickListener(UpdateChecker updater, Response response, int mode, String packageName, DownloadData downloadData, TextView checkBox, UpdateInfo updateInfo) {
        this.updater = updater;
        this.response = response;
        this.mode = mode;
        this.packageName = packageName;
        this.downloadData = downloadData;
        this.checkBox = checkBox;
        this.updateInfo = updateInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The response path is tried first, so a non-null response with the assist preference on
        // goes to handleResponse even when mode is 2.
        if (response != null && UpdatePrefs.isCheckUpdateAssist()) {
            // 有SmartUpdate的检测结果，走内部升级
            UpdateChecker.handleResponse(updater, response);
        } else if (mode == 2) {
            // 直接启动安装
            AppUtils.installApk(updater.activity, packageName);
        } else {
            // 弹出下载框，后台下载
            UpdateChecker.launchDownloadPanel(updater, downloadData);
        }

        // Runs after whichever branch above ran; a null updateInfo skips the service even if the
        // box is selected.
        if (checkBox.isSelected() && updateInfo != null) {
            Intent intent = new Intent(updater.activity, PushAppDownloadService.class);
            intent.putExtra("key_id", updateInfo.getAttachmentId());
            intent.putExtra("key_url", updateInfo.getLink());
            intent.putExtra("key_package", updateInfo.getPackageName());
            updater.activity.startService(intent);
        }
    }
}
