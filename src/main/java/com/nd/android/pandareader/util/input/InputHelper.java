package com.nd.android.pandareader.util.input;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Readies a text field of a dialog for typing: focuses it and opens the soft keyboard on it.
 */
public final class InputHelper {
	private static final InputHelper instance = new InputHelper();

	private InputHelper() {
	}

	public static InputHelper getInstance() {
		return instance;
	}

	/**
	 * @param immediately open the keyboard now rather than once the field is shown
	 */
	public void setup(final EditText editText, boolean immediately) {
		editText.requestFocus();
		Runnable show = new Runnable() {
			@Override
			public void run() {
				InputMethodManager manager = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (manager != null) {
					manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		};
		if (immediately) {
			show.run();
		} else {
			editText.post(show);
		}
	}
}
