/*
 * Opens the screen for a tapped plugin row, reading the PlugInData the row view carries as its tag
 * and branching on its type.
 */
package com.nd.android.pandareader.plugin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.setting.color.TypefaceActivity;
import com.nd.netprotocol.NdPlugInData.PlugInData;

final class ItemClickListener implements AdapterView.OnItemClickListener {

	ItemClickListener(PlugInCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PlugInData data = (PlugInData) view.getTag();
		switch (data.getType()) {
		case 1:
		// Types 1 and 3 open the detail screen with the plugin passed in, no automatic install and
		// no refetch, expecting a result under request code 2000.
		case 3: {
			Intent intent = new Intent(activity,PlugInDetailActivity.class);
			intent.putExtra("data", data);
	    	intent.putExtra("install_at_once", false);
	    	intent.putExtra("need_get_info", false);
            activity.startActivityForResult(intent, 2000);
            break;
		}
		// Type 2 opens the typeface settings without asking for a result; any other type is
		// ignored.
		case 2: {
			Intent intent = new Intent(activity, TypefaceActivity.class);
			intent.putExtra("need_show_wifibtn", false);
			intent.putExtra("need_finish_at_once", false);
			activity.startActivity(intent);
			break;
		}
		}
	}

	final PlugInCenterActivity activity;
}
