/*
 * Click handler that runs a few checks and then starts a FileCollectThread, bound to this
 * listener, for the browser's selected entry. A folder whose name equals one of four label string
 * resources (novel, cartoon, magazine, book) is refused with a toast while the browser's
 * downloadHelper reports a running task under that name. The thread starts only when
 * selectedPosition indexes into displayItems; an out-of-range position shows an operation-error
 * toast instead.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.widget.dialog.ProgressDialog;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.File;

final class DeleteClickListener implements DialogInterface.OnClickListener
{
	   private final File file;
	    final FileBrowser browser;

	    DeleteClickListener(FileBrowser browser,final File file)
	    {
	        this.browser = browser;
	        this.file = file;
	    }

	public final void onClick(DialogInterface dialog, int which)
	{
	  ProgressDialog progressDialog = new ProgressDialog(browser);
	  progressDialog.setMessage(browser.getString(R.string.filedeleteprogresslabel));
	  progressDialog.setIndeterminate(true);
	  progressDialog.setCancelable(true);
	  if (this.file.isDirectory())
	  {
	    String dirName = this.file.getName();
	    if (dirName.equals(browser.getString(R.string.label_novel)) || dirName.equals(browser.getString(R.string.label_cartoon)) || 
	      dirName.equals(browser.getString(R.string.label_magazine)) || (dirName.equals(browser.getString(R.string.label_book))))
	    {
	      if (browser.downloadHelper != null)
	      {
		      try
		      {
		        // A RemoteException from this check is only logged, and the flow falls through to
		        // the selection check and thread start.
		        if (browser.downloadHelper.isTaskRunning(dirName))
		        {
		          ToastHelper.showLong(R.string.hint_dirinused);
		          return;
		        }	
		      }
		      catch (RemoteException e)
		      {
		        Logger.error(e);
		      }
	      }
	    }
	  }
	  FileCollectThread fileCollectThread = new FileCollectThread(this);
	  if ((browser.selectedPosition < 0) || (browser.selectedPosition >= browser.displayItems.size()))
	  {
	    ToastHelper.showLong(R.string.operation_error);
	  }
	  else
	  {
	    fileCollectThread.start();
	  }
	}
}
