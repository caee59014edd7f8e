package com.nd.android.pandareader.bookread.pdf.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the typed page number within the document: a number past the last page becomes the last
 * page.
 */
final class JumpTextWatcher implements TextWatcher {
	final PdfViewActivity activity;

	JumpTextWatcher(PdfViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		try {
			if (s.length() > 0 && Integer.parseInt(s.toString()) > activity.pageCount) {
				s.replace(0, s.length(), Integer.toString(activity.pageCount));
			}
		} catch (NumberFormatException e) {
			s.clear();
		}
	}
}
