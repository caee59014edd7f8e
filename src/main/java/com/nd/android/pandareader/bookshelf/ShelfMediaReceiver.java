/*
 * Switches the shelf's current folder and reloads when the external storage directory is mounted
 * or removed. Only broadcasts whose data string ends with StorageUtils.externalDir are handled. On
 * removal it saves the current folder as last_BookShelfPath in the "setting" preferences and falls
 * back to the internal app directory. On mount it returns to the saved folder.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;

final class ShelfMediaReceiver extends BroadcastReceiver {
	ShelfMediaReceiver(BookShelfActivity context) {
		super();
		this.activity = context;
	}

	final BookShelfActivity activity;

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getDataString().endsWith(StorageUtils.externalDir)) {
			if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
				SharedPreferences prefs = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
				String lastFolder = prefs.getString("last_BookShelfPath", null);
				if (lastFolder != null) {
					File dir = new File(lastFolder);
					// The storage root is used instead of the saved folder when the saved folder
					// no longer exists, when no folder is current, or when it equals the current
					// folder.
					if (!dir.exists() || activity.currentFolder == null || (lastFolder.equals(activity.currentFolder.getAbsolutePath()))) {
						dir = new File(StorageUtils.getStorageDir());
					}
					activity.currentFolder = dir;
					activity.reloadAndRefresh();
				}
			} else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED) || intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED) || intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
				String internalDirPath = StorageUtils.getInternalAppDir();
				// A current folder already under the internal app directory is neither saved nor
				// changed.
				if (activity.currentFolder != null && !activity.currentFolder.getAbsolutePath().startsWith(internalDirPath)) {
					SharedPreferences prefs = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
					prefs.edit().putString("last_BookShelfPath", activity.currentFolder.getAbsolutePath()).commit();

					File dir = new File(internalDirPath);
					activity.currentFolder = dir;
					activity.reloadAndRefresh();
				}
			}
		}
	}
}
