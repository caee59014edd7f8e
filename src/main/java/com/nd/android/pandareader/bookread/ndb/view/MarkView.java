/*
 * A FrameLayout that inflates the mark_view layout in each constructor and adds it as a child. The
 * layout is inflated with no parent, so its root layout_ attributes are ignored and addView
 * supplies default layout parameters.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.android.wscc.R;

public class MarkView extends FrameLayout {
    public MarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addMarkLayout();
    }

    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addMarkLayout();
    }

    public MarkView(Context context) {
        super(context);
        addMarkLayout();
    }

    private void addMarkLayout() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.mark_view, null);
        addView(view);
    }
}
