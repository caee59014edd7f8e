/*
 * Handler that loads one channel's style page from the channel's URL into its StyleLayoutManager,
 * whatever message it receives. PyhPageChangeListener posts to it with a 500 ms delay.
 */
package com.nd.android.pandareader.zone;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.zone.edit.ChannelInfo;

final class DelayedPageLoadHandler extends Handler {
	final PyhPageChangeListener pageListener;
	private final StyleLayoutManager page;
	private final ChannelInfo channel;
	
	DelayedPageLoadHandler(PyhPageChangeListener pageListener, StyleLayoutManager page, ChannelInfo channel) {
		this.pageListener = pageListener;
		this.page = page;
		this.channel = channel;
	}
	
    @Override
    public final void handleMessage(final Message msg)
    {
        page.loadStyle(channel.getUrl());
    }
}
