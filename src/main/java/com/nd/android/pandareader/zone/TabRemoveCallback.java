/*
 * When a row is removed from the tab edit list, stores the value 2 under PYH_TAB plus the tab's id
 * in the PYH_TAB preferences, and removes the id from the activity's position map.
 */
package com.nd.android.pandareader.zone;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.zone.dragview.OnItemRemovedListener;
import com.nd.android.wscc.R;

final class TabRemoveCallback
    implements OnItemRemovedListener
{

    TabRemoveCallback(PyhEditActivity pyheditactivity)
    {
        activity = pyheditactivity;
    }

    final PyhEditActivity activity;

	@Override
	public final void onItemRemoved(View view)
	{
		if(view != null)
		{
			view = view.findViewById(R.id.idOnly);
			// Rows without an idOnly TextView are ignored.
			if(view != null && (view instanceof TextView))
			{
				String tabId = ((TextView)view).getText().toString();
				SharedPreferences.Editor editor = activity.getSharedPreferences("PYH_TAB", Context.MODE_PRIVATE).edit();
				// The key is PYH_TAB followed by the id text, so id "3" gives PYH_TAB3. commit
				// writes the change synchronously before continuing.
				editor.putInt((new StringBuilder("PYH_TAB")).append(tabId).toString(), 2);
				editor.commit();
				if(activity.positionMap != null)
					activity.positionMap.remove(tabId);
			}
		}
	}
}
