package com.nd.android.pandareader.zone.style.view.form;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the popup on key code 4 or the menu key, and reports those keys as handled. It reports
 * them as handled even when there is no popup to close. Every other key returns false, so it
 * passes on to other handlers.
 */
final class PopupKeyListener implements View.OnKeyListener
{
    private final PopupWindow popupWindow;
    final MockTabRprcoFormView owner;

    PopupKeyListener(MockTabRprcoFormView rprcoFormView, PopupWindow popupWindow)
    {
        this.owner = rprcoFormView;
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onKey(View view, int key, KeyEvent event)
    {
        boolean flag;
        // The listener does not check the key action, so both the down and the up event of these
        // keys take this branch.
        if ((key == 4) || (key == KeyEvent.KEYCODE_MENU))
        {
            if (this.popupWindow != null)
                this.popupWindow.dismiss();
            flag = true;
        }
        else
            flag = false;
        return flag;
    }
}
