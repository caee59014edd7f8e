/*
 * Stand-in for the iFlytek MSC SDK's SpeechListener (SDK core not in this tree): the callbacks of
 * the SDK's data services (upload, download, search, login).
 */
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {

	void onData(byte[] buffer);

	void onEnd(SpeechError error);

	void onEvent(int eventType, Bundle params);
}
