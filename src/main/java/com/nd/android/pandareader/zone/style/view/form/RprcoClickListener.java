/*
 * Forwards a click on a reward or comment entry to the owner's onFormClick, using the views and
 * form captured when the listener was built. The click goes through only when
 * AppUtils.checkIntPair accepts the clicked view's hash code together with 1000.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.netprotocol.FormEntity.StyleForm7;

final class RprcoClickListener
        implements View.OnClickListener
{
    private final LinearLayout layout;
    private final boolean flag;
    private final TextView countView;
    private final StyleForm7 form;
    private final TextView textView;
    final MockTabRprcoFormView owner;

    RprcoClickListener(MockTabRprcoFormView rprcoFormView, LinearLayout layout, TextView textView, boolean flag, TextView countView, StyleForm7 form)
    {
        this.owner = rprcoFormView;
        this.layout = layout;
        this.textView = textView;
        this.flag = flag;
        this.countView = countView;
        this.form = form;
    }

    @Override
    public void onClick(View view)
    {
        // The value used is View.hashCode(), and it is passed to AppUtils.checkIntPair along with
        // 1000.
        int identityHashCode = view.hashCode();
        if(AppUtils.checkIntPair(identityHashCode, 1000))
            this.owner.onFormClick(this.layout, this.textView, this.flag, this.countView, this.form);
    }
}
