/*
 * Limits the percent input as the user types. Only afterTextChanged does work: it parses the text
 * as a float and, when the value is above 100 or the text is longer than 5 characters, deletes the
 * last character.
 */
package com.nd.android.pandareader.bookread.text;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;

import com.nd.android.pandareaderlib.log.Logger;

final class PercentTextWatcher implements TextWatcher {
    final TextViewerActivity activity;

    PercentTextWatcher(TextViewerActivity activity) {
        this.activity = activity;
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void afterTextChanged(Editable editable) {
        if (editable.toString() != null && editable.length() != 0) {
            float f;
            try {
                // Text that does not parse, such as "." alone, is logged and left as typed.
                f = Float.valueOf(editable.toString()).floatValue();
            } catch (Exception e) {
                Logger.error(e);
                return;
            }
            // One character is removed per call. For example, "1000" gives 1000 > 100 and becomes
            // "100".
            if (f > 100.0f || editable.length() > 5) {
                editable.delete(editable.length() - 1, editable.length());
            }
            // Keeps the cursor of percentInput at its end after a trim.
            if (this.activity.percentInput.getText() instanceof Spannable) {
                Selection.setSelection(this.activity.percentInput.getText(), this.activity.percentInput.getText().toString().length());
            }
        }
    }
}
