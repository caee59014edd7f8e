/*
 * Stand-in for the iFlytek MSC SDK's AudioFrame (SDK core not in this tree): one block of PCM with
 * how far into the text it begins, in percent (offset), and at which character (position).
 */
package com.iflytek.cloud.player;

public class AudioFrame {

	public final byte[] data;

	public final int offset;

	public final int position;

	public AudioFrame(byte[] data, int offset, int position) {
		this.data = data;
		this.offset = offset;
		this.position = position;
	}
}
