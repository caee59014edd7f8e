/*
 * Stand-in for the iFlytek MSC SDK's SpeechConfig (SDK core not in this tree): the process-wide
 * synthesis and recording settings that the synthesizer and recognizer set and the engine reads.
 */
package com.iflytek.cloud.speech;

public class SpeechConfig {

	public enum RATE {
		rate8k(8000), rate11k(11025), rate16k(16000), rate22k(22050);

		private final int value;

		RATE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private static int sampleRate = 16000;
	private static int speed = 50;
	private static int pitch = 50;
	private static int volume = 50;
	private static String voiceName = "";
	private static String backgroundSound = "";

	public static int getSampleRate() {
		return sampleRate;
	}

	public static void setSampleRate(int rate) {
		sampleRate = rate;
	}

	public static void setSampleRate(RATE rate) {
		sampleRate = rate.getValue();
	}

	public static int getSpeed() {
		return speed;
	}

	public static void setSpeed(int value) {
		speed = value;
	}

	public static int getPitch() {
		return pitch;
	}

	public static void setPitch(int value) {
		pitch = value;
	}

	public static int getVolume() {
		return volume;
	}

	public static void setVolume(int value) {
		volume = value;
	}

	public static String getVoiceName() {
		return voiceName;
	}

	public static void setVoiceName(String value) {
		voiceName = value;
	}

	public static String getBackgroundSound() {
		return backgroundSound;
	}

	public static void setBackgroundSound(String value) {
		backgroundSound = value;
	}
}
