package com.nd.android.pandareader.bookshelf;

import com.nd.android.pandareader.zone.style.view.StyleFormCallback;
import com.nd.netprotocol.NdStyleFormData;

/**
 * Form callback for BookStyleHost whose load and reset hooks are both empty, so neither event
 * changes the host or its layout.
 */
final class StyleLayoutListener
    implements StyleFormCallback
{

    final BookStyleHost host;

    StyleLayoutListener(BookStyleHost bookstylehost)
    {
        host = bookstylehost;
    }

    @Override
    public final void onFormLoaded(NdStyleFormData ndstyleformdata)
    {
    }

    @Override
    public final void onReset()
    {
    }
}
