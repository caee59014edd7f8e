/*
 * Closes the given popup window on any click. A null popup makes the click do nothing. The owner
 * reference is stored but never read here.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissClickListener implements View.OnClickListener
{
    private final PopupWindow popupWindow;
    final MockTabRprcoFormView owner;

    PopupDismissClickListener(MockTabRprcoFormView rprcoFormView, PopupWindow popupWindow)
    {
        this.owner = rprcoFormView;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view)
    {
        if (this.popupWindow != null)
            this.popupWindow.dismiss();
    }
}
