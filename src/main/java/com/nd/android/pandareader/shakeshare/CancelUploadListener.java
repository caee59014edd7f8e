/*
 * Click handler for an upload row's cancel button; it passes the row position captured when the
 * row was bound to the upload item's own listener.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;

final class CancelUploadListener implements View.OnClickListener{
	CancelUploadListener(ShareItemAdapter adapter, UploadItem task, int position) {
		this.adapter = adapter;
		this.task = task;
		this.position = position;
	}
	
	private final UploadItem task;
	private final int position;
	final ShareItemAdapter adapter;
	
	@Override
	public void onClick(View v) {
		task.getListener().onCancel(position);
	}

}
