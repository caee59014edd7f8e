/*
 * Dialog click handler that deletes the selected download record from the database and refreshes
 * the manager's list of completed downloads. It then hands the same item to the download service
 * by binding with a new DownloadCommandTask. If an earlier binding is flagged, it drops it, and it
 * always ends by showing a toast.
 */
package com.nd.android.pandareader.download;

import android.content.DialogInterface;
import android.widget.Toast;

import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.common.ServiceController;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class RetryDownloadClickListener
  implements DialogInterface.OnClickListener
{
	final DownloadAchieveManager manager;

	RetryDownloadClickListener(DownloadAchieveManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// sortOrder serves as a 1-based position, so sortOrder 3 picks element 2. The item is read
		// before the list is reloaded, because the reload replaces downloadItems.
		DownloadData downloadData = this.manager.downloadItems.get(this.manager.sortOrder - 1);
		EzineDatabase.deleteDownload(this.manager, downloadData.getDownloadType(), downloadData.getId(), downloadData.getFilePath());
		this.manager.downloadItems = EzineDatabase.getCompletedDownloads(this.manager.bookType, this.manager);
		((AchieveListAdapter)this.manager.listView.getAdapter()).setItems(this.manager.downloadItems);
		((AchieveListAdapter)this.manager.listView.getAdapter()).notifyDataSetChanged();
		// The item gets download state -1 before it is handed to the service command task.
		downloadData.setDownloadState(-1);
		EzineDatabase.setReady(true);
		this.manager.serviceConnection = new DownloadCommandTask(this, downloadData);
		ServiceController.getInstance().bindService(this.manager.getApplicationContext(), DownloadManagerService.class , this.manager.serviceConnection);
		// Unbinding goes through the parent when there is one. Failures are only logged, so the
		// toast still shows.
		if (this.manager.isbind)
		{
			DownloadAchieveManager.resetBindFlag(this.manager);

			try
			{
				if (this.manager.getParent() != null)
				{
					this.manager.getParent().unbindService(this.manager.conn);
				}
				else
				{
					this.manager.unbindService(this.manager.conn);
				}
			}
			catch (Exception exception)
			{
				Logger.error(exception);
			}

		}
		// Duration 1 is Toast.LENGTH_LONG.
		Toast.makeText(this.manager, this.manager.getString(R.string.magazine_download_label), 1).show();
	}
}
