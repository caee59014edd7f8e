/*
 * Confirms deletion of a file browser entry by checking whether the target may be removed and, if
 * so, starting a DeleteThread that deletes the long-pressed entry and triggers a reload.
 * Directories named like the managed novel, cartoon, magazine or book folders are refused while
 * the download callback reports a task running for that name. Other directories are refused when
 * their path is a prefix of the storage directory or FileOpener marks them selectable. Plain files
 * are refused when they are not writable.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.widget.Toast;

import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.widget.dialog.ProgressDialog;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

final class FileDeleteConfirmListener implements DialogInterface.OnClickListener {
	private final File target;
	final BookshelfFileBrowser owner;

	FileDeleteConfirmListener(final BookshelfFileBrowser owner, final File target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final ProgressDialog pd = new ProgressDialog(owner.activity);
		pd.setMessageText(owner.activity.getString(R.string.filedeleteprogresslabel));
		pd.setIndeterminateMode(true);
		pd.setCancelable(true);

		// Absolute path, used in the prefix test below; for example a target of "/sdcard" is
		// refused when the storage directory is "/sdcard/reader".
		final String title = target.getAbsolutePath();

		// 如果需要删除的目标是文件夹，继续判断是否是小说目录等
		if (target.isDirectory()) {
			final String name = target.getName();
			if (name.equals(owner.activity
					.getString(R.string.label_novel))
					|| name.equals(owner.activity
							.getString(R.string.label_cartoon))
					|| name.equals(owner.activity
							.getString(R.string.label_magazine))
					|| name.equals(owner.activity
							.getString(R.string.label_book))) {
				if (owner.downloadCallback != null) {
					try {
						// 文件夹使用中
						if (owner.downloadCallback.isTaskRunning(name)) {
							Toast.makeText(
									owner.activity,
									owner.activity
											.getString(R.string.hint_dirinused),
									Toast.LENGTH_LONG).show();
							return;
						}
					} catch (RemoteException e) {
						// A failed remote check is only logged, and deletion then goes ahead.
						Logger.error(e);
					}
				}
			} else if (StorageUtils.getStorageDir().startsWith(title)
					|| FileOpener.isSelectableFolder(target)) {
				ToastHelper.showShort(R.string.operate_delete_fail);
				return;
			}
		} else {
			// 无写权限的文件，提示删除失败
			if (!target.canWrite()) {
				ToastHelper.showShort(R.string.operate_delete_read_only);
				return;
			}
		}

		final DeleteThread thread = new DeleteThread(FileDeleteConfirmListener.this);
		// DeleteThread reads the entry at longPressPosition rather than target, so the index must
		// still lie within entries; -1 or a stale index gives an error toast instead.
		if ((owner.longPressPosition >= 0)
				&& (owner.longPressPosition < owner.entries
						.size())) {
			thread.start();
		} else {
			Toast.makeText(owner.activity,
					R.string.operation_error, Toast.LENGTH_LONG)
					.show();
		}
	}
}
