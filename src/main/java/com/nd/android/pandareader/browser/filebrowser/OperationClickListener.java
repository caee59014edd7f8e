/*
 * Item handler for an operations list whose array resource id is held in type. It clears the
 * browser's paused flag and dismisses currentDialog when one is set. For fileoperations_2 it shows
 * the create-folder dialog; otherwise it maps type and the clicked index through getOperationType
 * and runs performOperation.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;

import com.nd.android.wscc.R;

final class OperationClickListener implements DialogInterface.OnClickListener
{
	private final int type;
    final FileBrowser browser;
    
	OperationClickListener(FileBrowser browser, final int type)
	{
	  this.browser = browser;
	  this.type = type;
	}

	public final void onClick(DialogInterface dialog, final int which)
	{
	  this.browser.paused = false;
	  if (this.browser.currentDialog != null)
	    this.browser.currentDialog.dismiss();
	  if (type == R.array.fileoperations_2)
	  {
	    browser.createFolderDialog().show();
	    return;
	  }
	  int operation = FileBrowser.getOperationType(this.type, which);
	  FileBrowser.performOperation(this.browser, operation);
	}
}
