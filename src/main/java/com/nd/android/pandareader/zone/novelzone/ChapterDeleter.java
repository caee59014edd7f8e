/*
 * Handles the delete action on the chapter list. It reads the title of the chapter at the
 * activity's saved index, derives that chapter's .NDE name and the book's download folder, and
 * hands a DeleteFileTask to the activity's waiting display.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.text.TextUtils;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.purchase.ActionListener;
import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;

final class ChapterDeleter implements ActionListener {
	final ROChapterActivity activity;

	ChapterDeleter(ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAction()
    {
		// Task flags are updated before any check, so they change even when nothing ends up being
		// deleted.
		BatchPurchaseHelper.updateTaskFlags(false, true);
		String name = null;
		if ((activity.cachedChapters != null) && (activity.savedIndex >= 0) && (activity.savedIndex < activity.cachedChapters.length)) {
			ChapterInfo chapter = activity.cachedChapters[activity.savedIndex];
			if (chapter != null) {
				name = chapter.getChapterTitle();
			}
		}
		// If the index is out of range or the chapter is null, name stays null and nothing is
		// deleted.
		if (name == null)
			return;
		// Every ".txt" in the title is replaced, so ch1.txt becomes ch1.NDE.
		String NDEFileName = name.replace(".txt", ".NDE");
		// The folder is named after the book, or after the book id when the name is empty.
		String dir = StorageUtils.resolvePath("/download/" + AppUtils.unescapeString(TextUtils.isEmpty(activity.bookName) ? activity.bookId : activity.bookName));
		File file = new File(dir);
		// A missing folder skips the task entirely.
		if (file.exists())
			activity.showWaiting(new DeleteFileTask(this,file,NDEFileName,name));
	}
}
