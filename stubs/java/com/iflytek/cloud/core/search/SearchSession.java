/*
 * Stand-in for the iFlytek MSC SDK's search session (SDK core not in this tree): a text search on
 * the SDK's cloud, which is not here, so it ends with the network error.
 */
package com.iflytek.cloud.core.search;

import android.content.Context;

import com.iflytek.cloud.core.CloudService;
import com.iflytek.cloud.core.SpeechSession;
import com.iflytek.cloud.speech.SpeechListener;

public class SearchSession extends SpeechSession {

	public SearchSession(Context context) {
		super(context);
	}

	public void start(SpeechListener listener, String text, String paramText) {
		setParams(paramText);
		if (!cancelled) {
			listener.onEnd(CloudService.unreachable());
		}
	}
}
