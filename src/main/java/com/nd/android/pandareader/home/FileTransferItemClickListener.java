/*
 * Opens FileTransferActivity for a result when any item of the attached adapter view is clicked,
 * so the activity is told when the transfer screen closes.
 */
package com.nd.android.pandareader.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nd.miniserver.FileTransferActivity;

final class FileTransferItemClickListener implements AdapterView.OnItemClickListener
{
	final Pandareader activity;

	FileTransferItemClickListener(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent fileTransferIntent = new Intent(activity, FileTransferActivity.class);
		// Request code 1210 lets the activity's result handling recognise the return from this
		// screen.
		activity.startActivityForResult(fileTransferIntent, 1210);
	}
}
