/*
 * Dialog button handler for a dialog that holds a text field. It calls AppUtils.hideSoftInput on
 * that field first and only then cancels the dialog; the browser reference is stored but not read
 * here.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nd.android.pandareader.util.AppUtils;

final class CancelEditListener implements DialogInterface.OnClickListener
{
	   private final EditText nameInput;
	    final FileBrowser browser;

	    CancelEditListener(FileBrowser browser,final EditText nameInput)
	    {
	        this.browser = browser;
	        this.nameInput = nameInput;
	    }

		public final void onClick(DialogInterface dialog, int which)
		{
		  AppUtils.hideSoftInput(this.nameInput);
		  dialog.cancel();
		}
}
