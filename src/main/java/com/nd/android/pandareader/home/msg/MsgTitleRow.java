/*
 * Row that shows a title; setText puts a tab in front of the text before handing it to the inner
 * TextView.
 */
package com.nd.android.pandareader.home.msg;

import android.widget.LinearLayout;
import android.widget.TextView;

final class MsgTitleRow extends LinearLayout {
    
    private TextView textView;

    public final void setText(String text) {
        textView.setText("\t" + text);
    }

    protected MsgTitleRow() {
        super(null);
    }
}
