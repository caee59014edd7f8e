package com.iflytek.cloud.player;

/**
 * STOPED is the only state in which PcmPlayer.start accepts a new source.
 */
public enum PlayState {
	BUFFERING, PLAYING, PAUSED, STOPED
};
