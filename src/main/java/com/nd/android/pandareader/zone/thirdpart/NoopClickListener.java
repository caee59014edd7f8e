/*
 * Click handler that takes a click and does nothing; it only keeps a reference to its SearchPanel.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.view.View;

final class NoopClickListener implements View.OnClickListener
{

    NoopClickListener(SearchPanel searchpanel)
    {
        owner = searchpanel;
    }

    @Override
    public final void onClick(View view)
    {
    }

    final SearchPanel owner;
}
