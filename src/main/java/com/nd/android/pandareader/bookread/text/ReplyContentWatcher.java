/*
 * Keeps the send button enabled only while the content field holds text, rechecking after every
 * edit.
 */
package com.nd.android.pandareader.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.wscc.R;

final class ReplyContentWatcher implements TextWatcher {
	final ReplyCommentActivity activity;

	ReplyContentWatcher(ReplyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The field and button are looked up by ID on each change, so the enabled state flips on
		// the first typed character and back when the last one is deleted.
		EditText contentEdit = (EditText) activity.findViewById(R.id.editText_content);
		String contentString = contentEdit.getText().toString();
		boolean isEmpty = StringUtils.isEmpty(contentString);
		activity.findViewById(R.id.tv_send).setEnabled(!isEmpty);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
