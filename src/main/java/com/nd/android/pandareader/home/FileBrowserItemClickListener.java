/*
 * Opens the FileBrowser screen from the Pandareader activity when any item of the attached adapter
 * view is clicked, ignoring which item it was.
 */
package com.nd.android.pandareader.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.browser.filebrowser.FileBrowser;

final class FileBrowserItemClickListener implements AdapterView.OnItemClickListener
{
	final Pandareader activity;

	FileBrowserItemClickListener(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		Intent fileBrowserIntent = new Intent(activity, FileBrowser.class);
		activity.startActivity(fileBrowserIntent);
	}
}
