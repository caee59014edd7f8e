/*
 * Binds one flower or egg entry to a click. The layout, image, flag, text view and form are
 * captured when the listener is built, and each click passes them to the owner's onFormClick. The
 * clicked view itself is not used, so the same listener acts the same whichever view it is
 * attached to.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.netprotocol.FormEntity.StyleForm7;

final class FlowerEggClickListener implements View.OnClickListener
{
    private final ImageView imageView;
    private final LinearLayout layout;
    private final boolean flag;
    private final TextView textView;
    private final StyleForm7 form;
    final MockTabFlowerEggFormView owner;

    FlowerEggClickListener(MockTabFlowerEggFormView owner, LinearLayout layout, ImageView imageView, boolean flag, TextView textView, StyleForm7 form)
    {
        this.owner = owner;
        this.layout = layout;
        this.imageView = imageView;
        this.flag = flag;
        this.textView = textView;
        this.form = form;
    }

    @Override
    public void onClick(View v)
    {
        this.owner.onFormClick(this.layout, this.imageView, this.flag, this.textView, this.form);
    }
}
