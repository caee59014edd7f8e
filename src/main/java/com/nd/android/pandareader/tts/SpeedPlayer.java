/*
 * Adds a stored speech rate: the constructor loads it from PlayerPrefs, and setSpeed writes the
 * new value there before keeping it, so a player created later starts with the same rate.
 */
package com.nd.android.pandareader.tts;

import com.nd.android.pandareader.BaseActivity;

/**
 * 可设置语速的播放者
 */
public abstract class SpeedPlayer extends SpeechPlayer {
    private int speed;

    public SpeedPlayer(BaseActivity activity) {
        super(activity);
        this.speed = PlayerPrefs.getSpeed();
    }

    @Override
    public final void setSpeed(int speed) {
        PlayerPrefs.setSpeed(speed);
        this.speed = speed;
    }

    public final int getSpeed() {
        return this.speed;
    }
}
