/*
 * Client-side receiver for download service notifications that keeps DownloadManager.downloads and
 * the visible rows in step. State callbacks update the matching DownloadData and refresh the whole
 * list through the adapter. Progress, rate and size callbacks instead write straight into the row
 * on screen, found by subtracting the list's first visible position from the task's index. Each
 * callback except asBinder returns at once if the manager has been destroyed.
 */
package com.nd.android.pandareader.download;

import android.os.IBinder;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.wscc.R;

final class DownloadViewUpdater implements DownloadClient {
	final DownloadManager downloadManager;
	
	DownloadViewUpdater(DownloadManager inner) {
		downloadManager = inner;
	}

	@Override
	public final void notifyFinished() {
		if (downloadManager.destroyed) {
			return;
		}
		
		((DownloadListAdapter)downloadManager.listView.getAdapter()).notifyDataSetChanged();
		// Dialog id 0 is dismissed after the list has been refreshed.
		downloadManager.dismissDialog(0);
	}
	
	@Override
	public final void onStateChanged(int type, String url) {
		if (downloadManager.destroyed||downloadManager.downloads==null) {
			return;
		}
		
		int len = downloadManager.downloads.size();
		// Only the first match is removed; breaking right away also keeps the loop from indexing
		// past the shrunken list.
		for (int i = 0; i < len; i++) {
			final DownloadData data = downloadManager.downloads.get(i);
			
			if (data.getDownloadType() == type && data.getId().equals(url)) {
				downloadManager.downloads.remove(i);
				
				downloadManager.updateDownloadCount();
				
				((DownloadListAdapter)downloadManager.listView.getAdapter()).notifyDataSetChanged();
				break;
			}
		}
	}
	
	@Override
	public final void onProgressInt(int type, String url, int percent) {
		if (downloadManager.destroyed||downloadManager.downloads==null) {
			return;
		}
		
		// progress is reported in tenths of a percent
		final float per = percent/10.0f;
		final int len=downloadManager.downloads.size();
		int first = downloadManager.listView.getFirstVisiblePosition();
		
		for (int i = 0; i < len; i++) {
			if (downloadManager.downloads.get(i).getDownloadType() == type && downloadManager.downloads.get(i).getId().equals(url)) {
				// For example, 457 becomes 45.7, is stored as 45 and is shown on screen as
				// "45.7%".
				downloadManager.downloads.get(i).setPercent((int)per);
				
				// Rows scrolled above the screen only get their stored percent updated; getView
				// reads it when they are next drawn.
				if (i < first) {
					return;
				}
				
				// The child index is relative to the first visible row; getChildAt gives null for
				// rows below the visible area.
				final LinearLayout view = (LinearLayout)downloadManager.listView.getChildAt(i-first);
				if (view == null) {
					return;
				}
				
				final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.magazinedownprocess);
				final TextView textView = (TextView)view.findViewById(R.id.progresstext);
				
				progressBar.setProgress((int)per);
				textView.setText(per + "%");
			}
		}
	}

	@Override
	public final void onProgressLong(int type, String url, long small) {
		if (downloadManager.destroyed) {
			return;
		}
		
		final int len=downloadManager.downloads.size();
		int first=downloadManager.listView.getFirstVisiblePosition();;
		
		for (int i=0;i<len;i++) {
			if (downloadManager.downloads.get(i).getDownloadType() == type
					&& downloadManager.downloads.get(i).getId().equals(url)) {
				if (i<first) {
					return;
				}
				
				// The value is shown as a formatted rate in the row's rate label only; it is not
				// stored on the DownloadData, so getView does not redraw it.
				Logger.info("rate=" + small);
				final LinearLayout view=(LinearLayout)downloadManager.listView.getChildAt(i-first);
				if (view == null) {
					return;
				}
				
				TextView label = (TextView)view.findViewById(R.id.rate);
				label.setText(downloadManager.getString(R.string.label_rate, StringUtils.formatFileSize(small)));
			}
		}
	}

	@Override
	public final void onProgressTotal(int type, String url, long max, long small) {
		if (downloadManager.destroyed) {
			return;
		}
		
		if (downloadManager.downloads == null) {
			return;
		}
		
		int len=downloadManager.downloads.size();
		int first=downloadManager.listView.getFirstVisiblePosition();
		
		for (int i=0;i<len;i++)	{
			if (downloadManager.downloads.get(i).getDownloadType() == type
					&& downloadManager.downloads.get(i).getId().equals(url)) {
				if (i<first) {
					return;
				}
				
				final LinearLayout view=(LinearLayout)downloadManager.listView.getChildAt(i-first);
				
				if (view==null) {
					return;
				}
				
				TextView size = (TextView)view.findViewById(R.id.size);
				// Both max and small go through formatFileSize into the download_size string; like
				// the rate, this text is not stored on the task.
				size.setText(downloadManager.getString(R.string.download_size, StringUtils.formatFileSize(max), StringUtils.formatFileSize(small)));
			}
		}
	}

	@Override
	public final void onFailed(int type, String url) {
		if (downloadManager.destroyed) {
			return;
		}
		
		if (downloadManager.downloads != null) {
			final int len=downloadManager.downloads.size();
			for (int i=0;i<len;i++) {
				DownloadData data = downloadManager.downloads.get(i);
				if (data.getDownloadType()==type&&data.getId().equals(url)) {
					// Every matching entry, not just the first, is set to state 1 and triggers a
					// full adapter refresh.
					data.setDownloadState(1);
					((DownloadListAdapter)downloadManager.listView.getAdapter()).notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public final void onCancelled(int type, String url) {
		// A cancellation is shown exactly as a failure.
		this.onFailed(type, url);
	}

	@Override
	public final void onPaused(int type, String url) {
		if (downloadManager.destroyed) {
			return;
		}
		
		int size=downloadManager.downloads.size();
		for (int i=0;i<size;i++) {
			DownloadData data = downloadManager.downloads.get(i);
			if (data.getDownloadType() == type && data.getId().equals(url)) {
				// Paused sets state 0 here, and onResumed below sets state 3, which
				// DownloadListAdapter maps to its download and wait icons.
				data.setDownloadState(0);
				((DownloadListAdapter)downloadManager.listView.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	@Override
	public final void onResumed(int type, String url) {
		if (downloadManager.destroyed) {
			return;
		}
		
		int size=downloadManager.downloads.size();
		for (int i=0;i<size;i++) {
			DownloadData data = downloadManager.downloads.get(i);
			
			if (data.getDownloadType() == type && data.getId().equals(url)) {
				data.setDownloadState(3);
				((DownloadListAdapter)downloadManager.listView.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	@Override
	public final IBinder asBinder() {
		// Returns null, so no binder backs this client object.
		return null;
	}
}
