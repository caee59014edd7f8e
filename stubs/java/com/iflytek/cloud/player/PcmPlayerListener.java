/*
 * Stand-in for the iFlytek MSC SDK's PcmPlayerListener (SDK core not in this tree): the events of
 * playing synthesized audio.
 */
package com.iflytek.cloud.player;

import com.iflytek.cloud.speech.SpeechError;

public interface PcmPlayerListener {

	void onPlayPaused();

	void onPlayResumed();

	void onPlayPercent(int percent, int beginPos, int endPos);

	void onError(SpeechError error);

	void onPlaybackEnd();
}
