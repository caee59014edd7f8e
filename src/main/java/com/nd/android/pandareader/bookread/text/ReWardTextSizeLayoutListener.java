/*
 * Runs once after the next global layout of the target text view. It unregisters itself first.
 * Then, if the text wraps to more than one line, it sets the text size to 12 sp and, when
 * adjustMargin is true, sets the right margin and asks the parent to lay out again.
 */
package com.nd.android.pandareader.bookread.text;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 文字超过一行时缩小字号，必要时调整右边距
 */
final class ReWardTextSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    private final ReWardActivity activity;
    private final TextView textView;
    private final boolean adjustMargin;
    private final int rightMargin;

    ReWardTextSizeLayoutListener(ReWardActivity activity, TextView targetView, boolean needAdjust, int marginSize)
    {
        this.activity = activity;
        textView = targetView;
        adjustMargin = needAdjust;
        rightMargin = marginSize;
    }

    @Override
    public void onGlobalLayout()
    {
        // Removing the listener first keeps the size change, which causes another layout, from
        // running this check again.
        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (textView.getLineCount() > 1)
        {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if (adjustMargin)
            {
                // The cast expects LinearLayout layout params, so the view must sit in a
                // LinearLayout; any other kind of params throws ClassCastException.
                LinearLayout.LayoutParams textViewLayoutParams = 
                        (android.widget.LinearLayout.LayoutParams) textView.getLayoutParams();
                textViewLayoutParams.rightMargin = rightMargin;
                textView.getParent().requestLayout();
            }
        }
    }
}
