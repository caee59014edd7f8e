/*
 * Handles the batch download button for shaken books. It walks shakeBooks, keeps the selected
 * items and sorts them by whether their target file already exists. If none exist, every selected
 * book is downloaded at once. Otherwise the existing names are listed and the user is asked
 * whether to overwrite: confirm downloads every selected book through
 * ShareOverwriteConfirmListener, and cancel downloads only the missing ones through
 * ShareCancelDownloadListener. A null or empty shakeBooks, or one with no selected item, does
 * nothing.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.Gravity;
import android.view.View;

import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.zone.ndaction.DownloadNdAction;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;

final class ShareDownloadSelectListener implements android.view.View.OnClickListener {

	ShareDownloadSelectListener(ShakeShareActivity shakeshareactivity) {
		activity = shakeshareactivity;
	}
	
	@Override
	public final void onClick(View view) {
		ArrayList existingBooks = null;
		// A null or empty list leaves existingBooks null and returns without any action.
		if (activity.shakeBooks != null)
			if (!activity.shakeBooks.isEmpty()) {
				int bookCount = activity.shakeBooks.size();
				// selectedBooks holds every selected item, existingBooks the ones whose file exists,
				// missingBooks the ones whose file is missing.
				ArrayList selectedBooks = new ArrayList();
				existingBooks = new ArrayList();		
				ArrayList missingBooks = new ArrayList();
				if (bookCount > 0) {
					// The do-while with the index check at its top works as a for loop; the branch
					// taken at index == bookCount makes the final decision.
					int index = 0;
					do {
						if (index >= bookCount) {
							if (!selectedBooks.isEmpty())		{	
								// For example, three selected books with none on disk go straight
								// to downloadBooks with all three.
								if (existingBooks.isEmpty())
									activity.downloadBooks(
											selectedBooks);
								else{
									// some selected files already exist: ask before overwriting them
									DialogBuilder dialogbuilder = new DialogBuilder(
											activity);
									dialogbuilder.setTitle(R.string.download_title);
									StringBuilder stringbuilder = new StringBuilder();
									// Each existing name goes on its own line, and the override
									// question is appended after the last one.
									for (int k1 = 0; k1 < existingBooks.size(); k1++) {
										ShareItem existingItem = (ShareItem) existingBooks
												.get(k1);
										stringbuilder
												.append((new StringBuilder(
														String.valueOf(existingItem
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

									dialogbuilder
											.setPositiveButton(R.string.common_btn_confirm,
													new ShareOverwriteConfirmListener(
															this, selectedBooks));

									dialogbuilder
											.setNegativeButton(R.string.cancel,
													new ShareCancelDownloadListener(
															this, missingBooks));

									CustomDialog customdialog = dialogbuilder
											.create();
									customdialog.show();
									// Centred after show() because the message view is used
									// only after the dialog has been created.
									customdialog.getMessageView().setGravity(Gravity.CENTER);
									break;
								}
							}
							
							break;
						}
						ShareItem shareitem = activity.shakeBooks
								.get(index);
						// Null entries and unselected items are skipped and land in none of the
						// three lists.
						if (shareitem != null && shareitem.isSelected()) {
							selectedBooks.add(shareitem);
							// The target path is derived from the item's URL and name with
							// download type 13.
							DownloadData downloaddata = DownloadNdAction
									.buildDownloadData(DownloadNdAction.createParams(shareitem.getUrl(),
											shareitem.getName(), 13, "", 1));
							String path = downloaddata.getFilePath();
							File file = new File(path);
							// Only a regular file counts as existing; a directory at that path
							// puts the item in missingBooks.
							if (file.exists() && file.isFile())
								existingBooks.add(shareitem);
							else
								missingBooks.add(shareitem);
						}
						index++;
					} while (true);
				}
			}
	}

	final ShakeShareActivity activity;
}
