/*
 * Handles the dialog's file sync off and on switches. Every click first persists the hint flag.
 * "Off" closes the dialog only when cancelSync confirms that sync stopped. "On" starts an upload
 * only when sync is idle, the network is up and the size check passes.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.wscc.R;

final class FileSwitchListener implements View.OnClickListener {
	
	final SynchroDialogActivity activity;
	
	FileSwitchListener(SynchroDialogActivity dialog) {
		this.activity = dialog;
	}
	
	@Override
	public final void onClick(View view) {
		// Runs before either branch, so a toggle made earlier through DialogButtonListener is
		// saved even when the dialog stays open.
		SynchroManager.saveHintFlag();
		switch (view.getId()) {
        case R.id.syn_file_off:
        {
            // 需确定同步已停止才退出本页面
            if (SynchroManager.cancelSync()) {
                activity.finish();
            }
            break;
        }
		case R.id.syn_file_on:
		{
			// 需确定同步已启动才退出本页面
			if (SynchroManager.isSyncIdle()) {
                // 上传前，进行网络判断
                if (!NetworkClients.isNetworkAvailable()) {
                    ToastHelper.showShort(R.string.common_message_netConnectFail);
                    return;
                }

                // getSyncCondition is reached only when sync is not busy, and calling it can
                // itself tear down auto sync when Wi-Fi is required but absent.
                if ((SynchroManager.isSyncBusy() || SynchroManager.getSyncCondition() == 1)
                        && !activity.isSizeExceeded()) {
                    activity.startUpload();
                    activity.finish();
                }
			}
			break;
		}
		}
	}
}
