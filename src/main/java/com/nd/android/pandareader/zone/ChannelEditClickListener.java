/*
 * Opens PyhEditActivity with the channels collected from PyhChannelActivity. The channels go in
 * the "edit_list" extra, and the result comes back under request code 1.
 */
package com.nd.android.pandareader.zone;

import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.zone.edit.ChannelInfo;

import java.util.ArrayList;

final class ChannelEditClickListener implements View.OnClickListener {
	final PyhChannelActivity activity;
	
	ChannelEditClickListener(PyhChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		ArrayList<ChannelInfo> editChannels = PyhChannelActivity.collectSelectedChannels(activity);
        // A null list opens nothing.
        if (editChannels != null) {
			Intent intent = new Intent(activity, PyhEditActivity.class);
			intent.putExtra("edit_list", editChannels);
			activity.startActivityForResult(intent, 1);
        }
	}
}
