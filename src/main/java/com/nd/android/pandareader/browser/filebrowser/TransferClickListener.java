/*
 * View click handler that starts FileTransferActivity from the browser's activity with request
 * code 10030 and then hides the popup menu. Nothing happens when that activity reference is null.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.content.Intent;
import android.view.View;

import com.nd.miniserver.FileTransferActivity;

final class TransferClickListener implements View.OnClickListener
{
    final FileBrowser browser;
    
    TransferClickListener(FileBrowser browser)
    {
        this.browser = browser;
    }

	public final void onClick(View view)
	{
	  if (this.browser.activity == null)
	    return;
	  Intent intent = new Intent(this.browser.activity, FileTransferActivity.class);
	  this.browser.activity.startActivityForResult(intent, 10030);
	  this.browser.popupMenu.hide();
	}
}
