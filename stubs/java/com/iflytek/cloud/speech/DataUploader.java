/*
 * Stand-in for the iFlytek MSC SDK's DataUploader (SDK core not in this tree): uploads keyword or
 * grammar data to the SDK's cloud, which is not here, so an upload ends with the network error.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

import com.iflytek.cloud.core.CloudService;

public class DataUploader {

	private volatile boolean cancelled = false;

	public void uploadData(Context context, final SpeechListener listener, String name, String params,
			byte[] data) {
		cancelled = false;
		CloudService.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					listener.onEnd(CloudService.unreachable());
				}
			}
		});
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean Destory(int waitTime) {
		cancel();
		return true;
	}
}
