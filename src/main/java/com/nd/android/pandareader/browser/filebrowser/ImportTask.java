/*
 * Background job that copies the source path into the target path through a BookFileFilter. The
 * filter is built from three string arrays: hidden names, included folders and listed extensions.
 * BookshelfCache then scans the target with the same filter. After both steps, it posts message
 * 7030 to the browser's handler 100 ms later, if a handler exists, and shows an import-complete
 * toast.
 */
package com.nd.android.pandareader.browser.filebrowser;

import com.nd.android.pandareader.bookshelf.BookFileFilter;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.File;

final class ImportTask implements Runnable
{
	private final File source;
	private final File target;
    final FileBrowser browser;
    
	ImportTask(FileBrowser browser, final File source, final File target)
	{
	  this.browser = browser;
	  this.source = source;
	  this.target = target;
	}

	public final void run()
	{
	  try
	  {
	    String[] hiddenNames = browser.getResources().getStringArray(R.array.bookShelfFilter);
	    String[] includeNames = browser.getResources().getStringArray(R.array.bookShelfIncludeFolder);
	    String[] displayExtensions = browser.getResources().getStringArray(R.array.list_file);
	    BookFileFilter filter = new BookFileFilter(hiddenNames, includeNames, displayExtensions);
	    FileUtils.copyWithFilter(this.source.getAbsolutePath(), this.target.getAbsolutePath(), filter);
	    BookshelfCache.scanDirectory(this.target, filter);
	    if (browser.handler != null)
	    {
	      browser.handler.sendEmptyMessageDelayed(7030, 100L);
	    }
	    ToastHelper.showShort(R.string.import_complete);
	    
	  }	  
	  catch (Exception e)
	  {
	    // A failure in copying or scanning is only logged, so neither the message nor the toast is
	    // sent.
	    Logger.error(e);
	  }
	}
}
