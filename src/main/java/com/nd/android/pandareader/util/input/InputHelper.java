package com.nd.android.pandareader.util.input;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Readies the text field of a name dialog: the soft keyboard comes up when the field takes the
 * focus, and the field takes the focus at once.
 */
public final class InputHelper {
    private static InputHelper instance;

    private InputHelper() {
    }

    public static synchronized InputHelper getInstance() {
        if (instance == null) {
            instance = new InputHelper();
        }
        return instance;
    }

    /**
     * @param selectAll whether the field's text is selected whole when it takes the focus
     */
    public final void setup(EditText editText, boolean selectAll) {
        if (editText == null) {
            return;
        }
        editText.setSelectAllOnFocus(selectAll);
        editText.setOnFocusChangeListener(new ShowKeyboardListener());
        editText.requestFocus();
    }

    static final class ShowKeyboardListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                InputMethodManager manager = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }
}
