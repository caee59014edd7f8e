/*
 * On click, toggles a channel's visible flag together with its row selector, then asks the channel
 * activity to update its edit button.
 */
package com.nd.android.pandareader.zone;

import android.view.View;

import com.nd.android.pandareader.zone.edit.ChannelInfo;

final class ChannelSelectListener implements android.view.View.OnClickListener
{
	final ChannelAdapter adapter;
	private final ChannelInfo channel;
	private final View itemView;
	
	ChannelSelectListener(ChannelAdapter pyhchanneladapter, ChannelInfo channelinfo, View view)
    {
        adapter = pyhchanneladapter;
        channel = channelinfo;
        itemView = view;
    }

	@Override
	public final void onClick(View view)
	{
		// Both reads happen before the selector changes. For example, a selected row sets visible
		// to false and then becomes unselected.
		channel.setVisible(!itemView.isSelected());
		itemView.setSelected(!itemView.isSelected());
		adapter.activity.updateEditButton();
	}
}
