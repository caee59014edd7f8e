/*
 * Expands a collapsed comment text when its "more" button is clicked.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;
import android.widget.TextView;

final class ExpandClickListener implements View.OnClickListener
{
    final StyleCommentFormView view;
    private final TextView textView;
    private final TextView moreButton;

    ExpandClickListener(StyleCommentFormView view, TextView textView, TextView moreButton)
    {
        this.view = view;
        this.textView = textView;
        this.moreButton = moreButton;
    }

    @Override
    public final void onClick(View v)
    {
        // A cap of 1000 lines lets the full text show in practice. The more button is then hidden
        // because nothing is left to expand.
        textView.setMaxLines(1000);
        moreButton.setVisibility(View.GONE);
    }
}
