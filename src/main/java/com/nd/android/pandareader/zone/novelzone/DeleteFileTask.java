/*
 * Runnable that runs FileUtils.deleteMatching on a book folder with the chapter filter. It then
 * shows the success toast, refreshes the activity's chapter list, and refreshes the loader's
 * button when a loader exists.
 */
package com.nd.android.pandareader.zone.novelzone;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.wscc.R;

import java.io.File;

final class DeleteFileTask implements Runnable
{
	final ChapterDeleter parent;
	private final File file;
	private final String ndeName;
	private final String txtPath;
	
	DeleteFileTask(ChapterDeleter chapterDeleter, File file, String NDEFileName, String path) {
		this.parent = chapterDeleter;
		this.file = file;
		this.ndeName = NDEFileName;
		this.txtPath = path;
	}
	
	@Override
	public final void run()
    {
		// The .NDE name becomes the filter's prefix and the chapter title its altPrefix.
		FileUtils.deleteMatching(file, new ChapterFileFilter(this,ndeName,txtPath));
		ToastHelper.showShort(R.string.delete_success);
		parent.activity.refreshChapterList();
		if(parent.activity.loader != null){
			parent.activity.loader.refreshButton();
		}
	}
}
