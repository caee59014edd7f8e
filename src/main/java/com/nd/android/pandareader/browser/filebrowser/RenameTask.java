/*
 * Background job that calls BookshelfCache.clearFileState on the old file, then
 * BookFileHelper.importFile with that file, newPath and the browser's helpers. Only when the
 * result is RESULT_OK are messages 7020 and 7030 posted to the browser's handler, each 800 ms
 * later; exceptions are only logged.
 */
package com.nd.android.pandareader.browser.filebrowser;

import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareaderlib.log.Logger;

import java.io.File;

final class RenameTask implements Runnable
{
	private final File file;
	private final String newPath;
    final RenameClickListener owner;
    
	RenameTask(RenameClickListener owner, final File file, final String newPath)
	{
	    this.owner = owner;
	    this.file = file;
	    this.newPath = newPath;
	}

	public final void run()
	{
	  try
	  {
	    BookshelfCache.clearFileState(file);
	    int result = BookFileHelper.importFile(file, newPath, owner.browser.helpers);
	    if (result == BookFileHelper.RESULT_OK)
	    {
	      owner.browser.handler.sendEmptyMessageDelayed(7020, 800L);
	      owner.browser.handler.sendEmptyMessageDelayed(7030, 800L);
	    }
	  }
	  catch (Exception e)
	  {
	    Logger.debug(e);
	  }
	}
}
