/*
 * Validates the name typed in the rename dialog and, when it is usable, starts a RenameRunnable
 * through the activity's waiting screen. Blank names and names containing a double quote or an
 * asterisk are rejected with a toast. The old path comes from the long-pressed entry, as a full
 * path in search mode or joined to the current directory otherwise. Managed folders in use by a
 * download task are refused, files keep their old extension, and an unchanged name or an existing
 * target closes the dialog without renaming.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.File;

final class RenameClickListener implements DialogInterface.OnClickListener {
	private final EditText nameInput;
	final BookshelfFileBrowser owner;

	RenameClickListener(final BookshelfFileBrowser owner, final EditText et) {
		this.owner = owner;
		this.nameInput = et;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final String result = nameInput.getText().toString();
		// trim is used only for this test; the untrimmed text becomes the new name, so " a " keeps
		// its spaces.
		if (result.trim().equals("")) {
			AppUtils.hideSoftInput(nameInput);
			final String msg = owner.activity
					.getString(R.string.Filenameempty);
			Toast.makeText(owner.activity, msg, Toast.LENGTH_SHORT).show();
		} else {
			if (result.contains("\"") || result.contains("*")) {
				AppUtils.hideSoftInput(nameInput);
				final String msg = owner.activity
						.getString(R.string.filename_contain_special_word);
				Toast.makeText(owner.activity, msg, Toast.LENGTH_SHORT).show();
			} else if ((owner.longPressPosition >= 0)
					&& (owner.longPressPosition < owner.entries
							.size())) {
				final String oldPath;
				String newPath;

				// 搜索模式下的重命名
				if (owner.searchMode) {
					final String pathName = owner.entries
							.get(owner.longPressPosition)
							.getPath();
					oldPath = pathName;
					// Keeps the parent directory with its trailing slash; "/sdcard/b/old.txt" with
					// input "new" gives "/sdcard/b/new" before the extension is added.
					newPath = pathName.substring(0,
							pathName.lastIndexOf("/") + 1)
							+ result;
				} else { // 非搜索模式下的重命名
					final String fileName = owner.entries
							.get(owner.longPressPosition)
							.getName();
					oldPath = owner.currentDir + "/" + fileName;
					newPath = owner.currentDir + "/" + result;
				}
				final File file = new File(oldPath);
				if (file.isDirectory()) { // 如果是管理的文件夹,查看是否使用中
					final String name = file.getName();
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
								if (owner.downloadCallback.isTaskRunning(name)) {
									Toast.makeText(
											owner.activity,
											owner.activity
													.getString(R.string.hint_dirinused),
											Toast.LENGTH_LONG).show();
									return;
								}
							} catch (RemoteException e) {
								// A failed remote check is only logged at debug level, and the
								// rename goes ahead.
								Logger.debug(e);
							}
						}
					}
				} else {

					// Adds the old extension, e.g. "c" becomes "c.txt". A file name with no dot
					// gets nothing added.
					final int idx = oldPath.lastIndexOf(".");
					// The dot must come after the last slash, so for "/a.b/c" the dot belongs to a
					// directory and nothing is added.
					if (idx > oldPath.lastIndexOf("/")) {
						newPath += oldPath.substring(idx); // 文件加上扩展名
					}
				}

				// Because the extension is appended, typing the old base name, such as "old" for
				// "old.txt", yields the old path and closes the dialog.
				if (newPath.equals(oldPath)) { // 如果命名无改变，则不处理
					AppUtils.hideSoftInput(nameInput);
					dialog.dismiss();
				} else if ((new File(newPath)).exists()) {
					AppUtils.hideSoftInput(nameInput);
					dialog.dismiss();
					ToastHelper
							.showShort(R.string.edit_name_failed_for_same_name);
				} else {
					AppUtils.hideSoftInput(nameInput);
					// The dialog is not dismissed on this path; the rename runs inside
					// showWaiting.
					owner.activity.showWaiting(new RenameRunnable(this, file, newPath));
				}
			} else {
				// Reached when the long-press index is -1 or past the end of entries.
				AppUtils.hideSoftInput(nameInput);
				dialog.dismiss();
				Toast.makeText(owner.activity,
						R.string.operation_error, Toast.LENGTH_LONG).show();
			}

		}
	}
}
