/*
 * Click listener whose only action, for any view, is calling saveAndFinish on the edit activity.
 */
package com.nd.android.pandareader.zone;

import android.view.View;

final class EditClickListener
    implements android.view.View.OnClickListener
{

    EditClickListener(PyhEditActivity pyheditactivity)
    {
        activity = pyheditactivity;
    }
	
	final PyhEditActivity activity;

	@Override
	public final void onClick(View view)
	{
		activity.saveAndFinish();
	}
}
