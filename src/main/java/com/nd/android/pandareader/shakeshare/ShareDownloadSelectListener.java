package com.nd.android.pandareader.shakeshare;

import android.view.View;

import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.zone.ndaction.DownloadNdAction;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Collects the selected shake books and starts their download, asking first if any target file
 * already exists.
 */
final class ShareDownloadSelectListener implements android.view.View.OnClickListener {

	ShareDownloadSelectListener(ShakeShareActivity shakeshareactivity) {
		activity = shakeshareactivity;
	}
	
	@Override
	public final void onClick(View view) {
		// Stays null when shakeBooks is null or empty, and then nothing happens.
		ArrayList arraylist = null;
		if (activity.shakeBooks != null)
			if (!activity.shakeBooks.isEmpty()) {
				int j = activity.shakeBooks.size();
				// arraylist1 holds every selected item, arraylist the ones whose file exists,
				// arraylist2 the ones whose file is missing.
				ArrayList arraylist1 = new ArrayList();
				arraylist = new ArrayList();		
				ArrayList arraylist2 = new ArrayList();
				if (j > 0) {
					int k = 0;
					do {
						// Once every item has been scanned, the loop decides what to do and then
						// exits.
						if (k >= j) {
							if (!arraylist1.isEmpty())		{	
								// With no existing files, the download starts straight away with
								// no prompt.
								if (arraylist.isEmpty())
									activity.downloadBooks(
											arraylist1);
								else{
									// some selected files already exist: ask before overwriting them
									DialogBuilder dialogbuilder = new DialogBuilder(
											activity);
									dialogbuilder.setTitle(R.string.download_title);
									StringBuilder stringbuilder = new StringBuilder();
									for (int k1 = 0; k1 < arraylist.size(); k1++) {
										ShareItem shareitem2 = (ShareItem) arraylist
												.get(k1);
										stringbuilder
												.append((new StringBuilder(
														String.valueOf(shareitem2
																.getName())))
														.append("\n").toString());
									}

									dialogbuilder
											.setMessage((new StringBuilder(String
													.valueOf(stringbuilder
															.toString())))
													.append(activity
															.getString(R.string.download_fileexit_isoverride))
													.toString());

									// Confirm downloads every selected item, overwriting the
									// existing files.
									dialogbuilder
											.setPositiveButton(R.string.common_btn_confirm,
													new ShareOverwriteConfirmListener(
															this, arraylist1));

									// Cancel still downloads, but only the items whose file was
									// missing.
									dialogbuilder
											.setNegativeButton(R.string.cancel,
													new ShareCancelDownloadListener(
															this, arraylist2));

									CustomDialog customdialog = dialogbuilder
											.create();
									customdialog.show();
									// Gravity 17 is Gravity.CENTER, applied after show() because
									// the message view is used only after the dialog has been
									// created.
									customdialog.getMessageView().setGravity(17);
									break;
								}
							}
							
							break;
						}
						ShareItem shareitem = activity.shakeBooks
								.get(k);
						// Null entries and unselected items are skipped.
						if (shareitem != null && shareitem.isSelected()) {
							arraylist1.add(shareitem);
							DownloadData downloaddata = DownloadNdAction
									.buildDownloadData(DownloadNdAction.createParams(shareitem.getUrl(),
											shareitem.getName(), 13, "", 1));
							// Only the URL from the parsed download data is used, as a local path
							// to test whether the file exists.
							String s = downloaddata.getUrl();
							File file1 = new File(s);
							if (file1.exists() && file1.isFile())
								arraylist.add(shareitem);
							else
								arraylist2.add(shareitem);
						}
						k++;
					} while (true);
				}
			}
	}

	final ShakeShareActivity activity;
}
