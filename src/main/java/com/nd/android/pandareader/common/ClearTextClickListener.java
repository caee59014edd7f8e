/*
 * Click handler that empties the edit_view found under the clicked view's parent.
 */
package com.nd.android.pandareader.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nd.android.wscc.R;

final class ClearTextClickListener implements View.OnClickListener {
    ClearTextClickListener() {
    }

    @Override
    public final void onClick(View v) {
        // Any failure is swallowed and the click does nothing, for example a parent that is not a
        // ViewGroup, or an edit_view that is missing or not an EditText.
        try {
            ((EditText) ((ViewGroup) v.getParent()).findViewById(R.id.edit_view)).setText("");
        } catch (Exception e) {
        }
    }
}
