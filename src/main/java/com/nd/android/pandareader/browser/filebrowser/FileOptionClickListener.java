/*
 * Choice handler for a list of search scopes. It stores the chosen index in searchScopeIndex and
 * turns on wholeDiskSearch; index 0 runs FileBrowser.doSearch directly, and any other index posts
 * message 7030 to the browser's handler.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;

final class FileOptionClickListener implements DialogInterface.OnClickListener
{
    final FileBrowser browser;
    
    FileOptionClickListener(FileBrowser browser)
    {
        this.browser = browser;
    }

	public final void onClick(DialogInterface dialog, int which)
	{
	    dialog.dismiss();
	    browser.wholeDiskSearch = true;
	    browser.searchScopeIndex = which;
	    if (which == 0)
	    {
	      FileBrowser.doSearch(browser);
	    }
	    else
	    {
	      browser.handler.sendEmptyMessage(7030);
	    }
	}
}
