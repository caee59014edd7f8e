package com.nd.android.pandareader.common.view;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.wscc.R;

/**
 * Caps the length of an edit field at maxWords characters, counting each char and not words, and
 * removes the text that was just typed once the cap is passed.
 */
public class WordLimitWatcher implements TextWatcher {

	public WordLimitWatcher(EditText editText, int maxWords) {
		this.editText = editText;
		this.maxWords = maxWords;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// A snapshot taken before the change, so afterTextChanged can measure how many characters
		// were inserted.
		previousText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		currentText = s.toString();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty or null text counts as 0 characters.
		if (editText != null && countChars(currentText) > maxWords) {
			ToastHelper.showFormatted(R.string.note_word_exceed, maxWords);
			int selStartIndex = editText.getSelectionStart();
			// Deletes the inserted span that ends at the cursor. Example: with 10 chars before and
			// 13 after, and the cursor at 13, it removes chars 10 to 13.
			// If that span would start before position 0, trims the text to maxWords instead.
			int deleteStart = selStartIndex - (countChars(currentText) - countChars(previousText));
			if (deleteStart < 0) {
				s.delete(maxWords, s.length());
			} else {
				s.delete(deleteStart, editText.getSelectionEnd());
			}
			editText.setText(s);
			if (editText != null) {
				Editable etable = editText.getText();
				if (etable != null && !TextUtils.isEmpty(etable) && etable instanceof Spannable) {
					// Moves the cursor to the end, since setText otherwise leaves it at position
					// 0.
					Selection.setSelection((Spannable) etable, ((Spannable) etable).length());
				}
			}
		}
	}

	private static int countChars(String text) {
		return !TextUtils.isEmpty(text) ? text.length() : 0;
	}

	private EditText editText;
	private String previousText;
	private String currentText;
	private int maxWords;
}
