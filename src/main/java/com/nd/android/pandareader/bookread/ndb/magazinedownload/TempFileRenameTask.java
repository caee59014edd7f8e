/*
 * Finishes a page download that was written to targetPath plus ".temp". On completion it finds the
 * temp file through StorageUtils, preferring the external copy, and renames it without the suffix;
 * on error it deletes it. Each branch sends the owner's owner one message with code 2 and 0 for
 * success or -9 for failure. It then calls MagazinePageLoader.releaseDownloadSlot once.
 */
package com.nd.android.pandareader.bookread.ndb.magazinedownload;

import com.nd.android.pandareader.download.DownloadCallback;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;

final class TempFileRenameTask extends DownloadCallback {
	private final String targetPath;

	TempFileRenameTask(final PageTempDownloadThread owner,
			final String targetPath) {
		super();
		this.owner = owner;
		this.targetPath = targetPath;
	}

	@Override
	public final void onComplete(Object sender, String filePath) {
		String tempPath = null;
		StorageLocation location = StorageUtils.chooseStorage(targetPath
				+ ".temp", 0L);
		if (location.existsInExternal) {
			tempPath = location.externalPath;
		} else if (location.existsInInternal) {
			tempPath = location.internalPath;
		}

		if (tempPath != null) {
			File file = new File(tempPath);
			// If the temp file is already gone, the download is still reported as success with 0.
			if (file.exists()) {
				// The name is cut at the last ".temp": /a/p1.jpg.temp becomes /a/p1.jpg.
				String destPath = tempPath.substring(0,
						tempPath.lastIndexOf(".temp"));// 目标文件
				if (!file.renameTo(new File(destPath))) {
					this.owner.owner.sendMessage(this.owner.owner
							.obtainMessage(2, -9));
					MagazinePageLoader.releaseDownloadSlot(this.owner.owner);
					return;
				}
			}
			this.owner.owner.sendMessage(this.owner.owner.obtainMessage(
					2, 0));
			MagazinePageLoader.releaseDownloadSlot(this.owner.owner);
		} else {
			this.owner.owner.sendMessage(this.owner.owner.obtainMessage(
					2, -9));
			MagazinePageLoader.releaseDownloadSlot(this.owner.owner);
		}

	}

	@Override
	public final void onError(int errorCode, Exception e) {
		String tempPath = null;
		StorageLocation location = StorageUtils.chooseStorage(targetPath
				+ ".temp", 0L);
		if (location.existsInExternal) {
			tempPath = location.externalPath;
		} else if (location.existsInInternal) {
			tempPath = location.internalPath;
		}

		if (tempPath != null) {
			File file = new File(tempPath);
			if (file.exists()) {
				file.delete();
			}
		}
		this.owner.owner.sendMessage(this.owner.owner.obtainMessage(
				2, -9));
		MagazinePageLoader.releaseDownloadSlot(this.owner.owner);
	}

	final PageTempDownloadThread owner;
}
