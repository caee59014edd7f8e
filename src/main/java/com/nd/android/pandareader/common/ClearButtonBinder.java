/*
 * Makes the clean_btn inside the given view empty the neighbouring edit_view text field when
 * clicked.
 */
package com.nd.android.pandareader.common;

import android.view.View;

import com.nd.android.wscc.R;

public final class ClearButtonBinder {
    public static void bindClearButton(View view) {
        view.findViewById(R.id.clean_btn).setOnClickListener(new ClearTextClickListener());
    }
}
