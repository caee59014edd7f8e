/*
 * Receives file search messages on the handler's thread and updates the results screen.
 */
package com.nd.android.pandareader;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.wscc.R;

/**
 * 文件搜索结果的处理器，用于显示搜索的结果.
 */
final class FileSearchHandler extends Handler {
    
    final FileSearchResults activity;

    FileSearchHandler(FileSearchResults results) {
        this.activity = results;
    }

	@Override
	public final void handleMessage(Message msg) {
		// What value 1000 marks the end of the search and only shows a toast.
		if (msg.what == 1000) {
			Toast.makeText(
					activity,
					activity.resources
							.getString(R.string.fileSearchResults_label_searchOver),
					Toast.LENGTH_SHORT).show();

		} else {
			// Every other message must carry a String in obj, or the cast throws.
			String des = (String) msg.obj;

			activity.addFileItem(des);
		}
	}

}
