/*
 * Stand-in for the iFlytek MSC SDK's PcmSource (SDK core not in this tree): what PcmPlayer reads
 * its audio from.
 */
package com.iflytek.cloud.player;

import android.media.AudioTrack;

import java.io.IOException;

public interface PcmSource {

	int getSampleRate();

	void beginPlay();

	boolean hasData();

	boolean isOver();

	int getTotalLength();

	AudioFrame getCurrentFrame();

	void writeTo(AudioTrack track, int size) throws IOException;
}
