/*
 * Handles clicks on the sync dialog's confirm, cancel and list-toggle buttons. Each branch reads
 * bits of the dialog's showFlags through SynchroDialogActivity.hasFlag and drives SynchroManager
 * to cancel, reset or restart sync before it refreshes or closes the dialog. The bits are tested
 * in a fixed order, so when several are set only the first matching branch runs.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.wscc.R;

final class DialogButtonListener implements View.OnClickListener {
	
	final SynchroDialogActivity activity;
	
	DialogButtonListener(SynchroDialogActivity dialog) {
		this.activity = dialog;
	}
	
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.syn_dialog_confirm:
		{
			// Bit 16 tears everything down: the scanner is cancelled, stage, status, auto sync,
			// countdown and mode are cleared, and the dialog closes.
			if (SynchroDialogActivity.hasFlag(activity.showFlags, 16)) {
				SynchroManager.getFileScanner().cancel();
                SynchroManager.setSyncStage(0);
                SynchroManager.setSyncStatus(0);
                SynchroManager.setAutoSync(false);
				SynchroManager.releaseSyncTask();
				// 对同步模式进行重置
				SynchroManager.resetSyncMode();
				activity.finish();
			} else if (SynchroDialogActivity.hasFlag(activity.showFlags, 1)) {
                SynchroManager.cancelSync();
                SynchroManager.finishSync(false);
                activity.finish();
			} else if (SynchroDialogActivity.hasFlag(activity.showFlags, 2)) {
				activity.refresh();
			} else {
				// Bit 4 closes the dialog only when cancelSync reports that sync stopped;
				// otherwise the dialog stays open.
				if (SynchroDialogActivity.hasFlag(activity.showFlags, 4) && SynchroManager.cancelSync()) {
					activity.finish();
				}
			}
			break;
		}
		case R.id.syn_dialog_canel:
		{
			if (SynchroDialogActivity.hasFlag(activity.showFlags, 1)) {
				if (!NetworkClients.isNetworkAvailable()) {
					// 如果网络异常弹出“网络连接异常” toast信息
					ToastHelper.showShort(R.string.common_message_netConnectFail);
				} else if (SynchroManager.getSyncStage() == 3) {
					activity.refresh();
				}
			} else if (SynchroDialogActivity.hasFlag(activity.showFlags, 2)) {
				SynchroManager.cancelSync();
			}

			// The cancel button closes the dialog after whichever branch ran.
			activity.finish();
			break;
		}
		case R.id.chk_syn_list:
		{
			if (activity.listToggleButton != null) {
				boolean isSelect = !activity.listToggleButton.isSelected();
				activity.listToggleButton.setSelected(isSelect);
				// Only the in-memory flag changes here: selected gives 1 and unselected gives 2.
				// FileSwitchListener persists it through saveHintFlag on its next click.
				SynchroManager.setHintFlag(isSelect ? 1 : 2);
			}
			break;
		}
		}
	}
}
