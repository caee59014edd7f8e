/*
 * Cursor adapter for the tab edit list. As each row is built, it records the row's hidden id text
 * in a map shared with the activity, against the row's one-based position.
 */
package com.nd.android.pandareader.zone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.pandareader.zone.dragview.MappedCursorAdapter;
import com.nd.android.wscc.R;

import java.util.HashMap;

final class EditAdapter extends MappedCursorAdapter
{
	final PyhEditActivity activity;
	private HashMap<String, Integer> indexMap;
		
	public EditAdapter(PyhEditActivity pyheditactivity, HashMap hashmap, Context context, String as[], int ai[])
    {
        super(context, as, ai);
        activity = pyheditactivity;
        indexMap = hashmap;
    }

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		View view1 = super.getView(i, view, viewgroup);
		// The map is updated on each getView, so it holds the positions of the rows drawn most
		// recently. For example, row 0 with id text "7" stores "7" mapped to 1.
		if(indexMap != null)
			indexMap.put(((TextView)view1.findViewById(R.id.idOnly)).getText().toString(), Integer.valueOf(i + 1));
		return view1;
	}
}
