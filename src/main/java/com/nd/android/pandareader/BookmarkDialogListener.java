/*
 * Dialog button handler for naming a bookmark. It reads the trimmed name typed into the EditText
 * and, if that name is non-empty, passes it to the activity's addBookmark together with the values
 * captured at construction. It then reports the outcome to the optional callback.
 */
package com.nd.android.pandareader;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class BookmarkDialogListener implements DialogInterface.OnClickListener {
	BookmarkDialogListener(BaseActivity activity, EditText nameTextBox, String name, long markValue, float markObjValue, int markType, Callback<Integer> listener) {
		this.activity = activity;
		editText = nameTextBox;
		this.text = name;
		position = markValue;
		ratio = markObjValue;
		style = markType;
		callback = listener;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		String pathNameStr = editText.getText().toString().trim();
		// A blank or all-space name adds nothing and triggers no callback.
		if(pathNameStr.length() != 0) {
			int result = activity.addBookmark(text, pathNameStr, position, ratio, style);
			if(callback != null) {
				// Only results 1 and -1 are reported, as success with value 1 or as failure; any
				// other return value leaves the callback uncalled.
				if (result == 1) {
					callback.onSuccess(1);
				} else if (result == -1) {
					callback.onFailure();
				}
			}
		}
	}

	final BaseActivity activity;
	private final EditText editText;
	private final String text;
	private final long position;
	private final float ratio;
	private final int style;
	private final Callback<Integer> callback;
}
