/*
 * Stand-in for the iFlytek MSC SDK's PcmBuffer (SDK core not in this tree): holds the PCM of one
 * synthesis as it arrives and plays it back, frame by frame, with each frame's text position.
 * Like a phone's audio device, the track takes the PCM at its playing rate: a write waits (on the
 * system's uptime clock) while the audio written before it still plays.
 */
package com.iflytek.cloud.player;

import android.content.Context;
import android.media.AudioTrack;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;

public class PcmBuffer implements PcmSource {

	private final int sampleRate;

	private final ArrayList<AudioFrame> frames = new ArrayList<AudioFrame>();

	private int textLength = 0;

	private int totalLength = 0;

	private boolean complete = false;

	private int readFrame = 0;

	private int readPos = 0;

	/** Uptime at which the audio written so far has played. */
	private long playedUntil = 0;

	/** The SDK's flag and "tap" path (saving the audio) are not kept: nothing here reads them. */
	public PcmBuffer(Context context, int sampleRate, boolean flag, String tapPath) {
		this.sampleRate = sampleRate;
	}

	public synchronized void setText(String text) {
		textLength = text != null ? text.length() : 0;
	}

	/** A percent of 100 marks the synthesis as complete. */
	public synchronized void write(ArrayList<byte[]> buffers, int percent, int beginPos, int endPos)
			throws IOException {
		int beginPercent = textLength > 0 ? beginPos * 100 / textLength : 100;
		for (byte[] data : buffers) {
			frames.add(new AudioFrame(data, beginPercent, beginPos));
			totalLength += data.length;
		}
		if (percent >= 100) {
			complete = true;
		}
	}

	/** Ready once the audio buffered is at least the given time in ms, or all of it is there. */
	public synchronized boolean readyToPlay(int bufferTime) {
		return complete || (long) totalLength * 1000 / (sampleRate * 2) >= bufferTime;
	}

	public synchronized void release() {
		frames.clear();
		totalLength = 0;
		readFrame = 0;
		readPos = 0;
	}

	@Override
	public int getSampleRate() {
		return sampleRate;
	}

	@Override
	public synchronized void beginPlay() {
		readFrame = 0;
		readPos = 0;
		playedUntil = 0;
	}

	@Override
	public synchronized boolean hasData() {
		return readFrame < frames.size();
	}

	@Override
	public synchronized boolean isOver() {
		return complete && readFrame >= frames.size();
	}

	@Override
	public synchronized int getTotalLength() {
		return totalLength;
	}

	@Override
	public synchronized AudioFrame getCurrentFrame() {
		return readFrame < frames.size() ? frames.get(readFrame) : null;
	}

	@Override
	public void writeTo(AudioTrack track, int size) throws IOException {
		byte[] data;
		int from;
		int count;
		synchronized (this) {
			if (readFrame >= frames.size()) {
				return;
			}
			data = frames.get(readFrame).data;
			from = readPos;
			count = Math.min(size, data.length - from);
			readPos += count;
			if (readPos >= data.length) {
				readFrame++;
				readPos = 0;
			}
		}
		waitForPlayed();
		playedUntil = SystemClock.uptimeMillis() + (long) count * 1000 / (sampleRate * 2);
		if (count > 0 && track.write(data, from, count) < 0) {
			throw new IOException("AudioTrack write failed");
		}
	}

	/** At most a few seconds of real time, so a player no one lets the clock run for ends its wait. */
	private void waitForPlayed() throws IOException {
		long giveUp = System.currentTimeMillis() + 3000;
		while (SystemClock.uptimeMillis() < playedUntil && System.currentTimeMillis() < giveUp) {
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
	}
}
