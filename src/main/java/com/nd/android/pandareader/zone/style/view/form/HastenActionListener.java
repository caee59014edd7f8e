/*
 * Listener for the hasten tab's readUserDo action. A new status reloads the enclosing style
 * layout, and an old status changes nothing.
 */
package com.nd.android.pandareader.zone.style.view.form;

import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.android.pandareader.zone.ndaction.ReaduserdoDataListener;
import com.nd.netprotocol.NdActionData;

final class HastenActionListener implements ReaduserdoDataListener
{
    final StyleDetailHastenFormView view;

    HastenActionListener(StyleDetailHastenFormView view)
    {
        this.view = view;
    }

    @Override
    public final void onNewStatus(NdActionData actionData)
    {
        StyleLayout styleLayout = view.getStyleLayout();
        // Nothing is reloaded when the form view has no style layout.
        if (styleLayout != null)
            styleLayout.reload(true, true);
    }

    @Override
    public final void onOldStatus(NdActionData actionData)
    {
    }
}
