/*
 * Stand-in for the iFlytek MSC SDK's DataDownloader (SDK core not in this tree): downloads data
 * from the SDK's cloud, which is not here, so a download ends with the network error.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

import com.iflytek.cloud.core.CloudService;

public class DataDownloader {

	public void downloadData(Context context, final SpeechListener listener, String params) {
		CloudService.post(new Runnable() {
			@Override
			public void run() {
				listener.onEnd(CloudService.unreachable());
			}
		});
	}
}
