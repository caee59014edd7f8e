package com.nd.analytics.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

/**
 * The channel of this package, kept in the channel file (PackageChannelStore); a channel given by
 * the app is written there the first time.
 */
final class ChannelReader {
	private ChannelReader() {
	}

	static String readChannel(Context context) {
		File file = new File(context.getFilesDir(), "ndchannel.xml");
		Map<String, String> channels = PackageChannelStore.readChannels(file);
		String channel = channels.get(context.getPackageName());
		if (TextUtils.isEmpty(channel) && !TextUtils.isEmpty(AppConfig.channel)) {
			channel = AppConfig.channel;
			channels.put(context.getPackageName(), channel);
			PackageChannelStore.writeChannels(file, channels);
		}
		return channel;
	}
}
