/*
 * Turns a dialog button press into a move to the plug-in screen, passing the file path and page
 * along as intent extras.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.nd.android.pandareader.plugin.PlugInDetailActivity;

/**
 * Opens the plug-in screen for the PDF parser (plug-in type 1), where it is downloaded.
 */
final class PluginDownloadListener implements DialogInterface.OnClickListener {
	final Context context;
	final String filePath;
	/**
	 * Handed on unchanged under the key offset, not page.
	 */
	final int page;

	PluginDownloadListener(Context context, String filePath, int page) {
		this.context = context;
		this.filePath = filePath;
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is closed before the new screen is started.
		dialog.dismiss();
		Intent intent = new Intent(context, PlugInDetailActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("file_path", filePath);
		intent.putExtra("offset", page);
		context.startActivity(intent);
	}
}
